/*
 * A pie graph figure that wires together its properties, a category range manager, a plot area
 * that draws the series, and a movable category legend. setCategories pushes an explicit category
 * order into the range manager and then refreshes each series. layout lets the movables adapt and
 * then gives the plot area the whole client area.
 */
package eu.zenladex.gui.plot.templates.pie;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.MovableUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class PieGraph<T>
	extends AGraphWithSeriesFigure<IPieSeries<T, ?, ?, ?>>
	implements IWithProperties<PieGraphProperties>, IGraphWithTooltips {

	protected final PieGraphProperties properties;

	protected final PieCategoryRangeManager<T> rangeManager;
	protected final PiePlotArea<T> area;

	protected final PieCategoryLegend<T> legend;
	/** @inheritDoc */
	@Override
	public PieGraphProperties getProperties() {
		return properties;
	}

	/**
	 * The legend is disposed through its own chain, which dispose() runs before the superclass
	 * dispose.
	 */
	private final IDisposableChain legendChain = new IDisposableChain.Impl();

	public PieGraph(Composite parent, Comparator<T> categoryComparator) {
		this(parent, new PieGraphProperties(), categoryComparator);
	}

	public PieGraph(Composite parent, PieGraphProperties graphProperties, Comparator<T> categoryComparator) {
		super(parent);
		this.properties = graphProperties;

		PropertyListeners.subscribeSome(
						new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								repaint();
							}
						}, chain, "paddingColor")
					.subscribe(graphProperties);

		// The range manager must exist before the area and the legend, because both read it during
		// construction.
		this.rangeManager = new PieCategoryRangeManager<T>(categoryComparator, graphProperties);
		this.area = new PiePlotArea<T>(this.resourceManager, rangeManager, this.getSeries(), properties);

		chain.addElementToDispose(area);
		this.add(area);


		// The legend gets the same object that properties.getLegend() returns, which is what the
		// legend reads in updateLegend and paintClientArea.
		legend = new PieCategoryLegend<T>(this, this.properties.getLegend());
		legendChain.addElementToDispose(legend);
		this.add(legend);

		this.addMovable(legend);

	}

	@Override
	public void updateSeries() {
		area.updateSeries();
	}


	@Override
	public IFigure getPlotArea() {
		return area;
	}

	public PieCategoryRangeManager<T> getRangeManager() {
		return rangeManager;
	}

	public void setCategories(ImmutableList<T> categories) {
		if(categories == null) {
			// A null argument is treated as an empty explicit ordering.
			categories = ImmutableList.of();
		}
		rangeManager.setExplicitCategoryOrdering(categories);
		// Series are refreshed after the range manager has rebuilt its categories, so they see the
		// new order.
		for(IPieSeries<T, ?, ?, ?> s : getSeries()) {
			s.refresh();
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
		Rectangle clientArea = getClientArea();
		// Draw2d paints children after paintFigure, so the padding fill lies under the plot area
		// and the legend.
		g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
		g.fillRectangle(clientArea);
	}


	@Override
	public void remove(IPieSeries<T, ?, ?, ?> s) {
		super.remove(s);
		// The converter also forgets the removed series, so it is no longer considered when
		// mapping pixels to series.
		this.rangeManager.getConverter().removeSeries(s);
		area.repaint();
	}


	@Override
	public void layout() {
		Rectangle c = getClientArea();
		Point bottomLeft = new Point(c.x, c.y + c.height);

		// The computed rectangle equals the client area: x and y are c.x and c.y, the width is
		// c.right() − c.x and the height is c.height.
		Rectangle areaBound = new Rectangle(
				bottomLeft.x,
				c.y,
				c.right() - bottomLeft.x,
				bottomLeft.y - c.y);
		MovableUtils.adaptGraphBounds(getMovables(), areaBound);
		area.setBounds(areaBound);
	}


	@Override
	public void dispose() {
		legendChain.dispose();
		super.dispose();
	}

}
