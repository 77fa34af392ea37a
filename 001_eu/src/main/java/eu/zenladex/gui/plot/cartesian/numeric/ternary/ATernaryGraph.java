/*
 * Draws a ternary graph with three axes, a triangular plot area and a legend, each axis backed by
 * its own linear range manager. The constructor sets the converters, builds the three axes and the
 * area, then builds the legend, and registers every part for disposal. layout() fits the largest
 * triangle into the client area left after the legend, then places the base axis below it and the
 * two side axes along its halves. Padding-colour changes trigger a repaint. updateSeries refreshes
 * the area and any colour legend. Subclasses supply the legend through createLegend, which runs
 * inside this constructor.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.LegendUtils;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.IColorLegend;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class ATernaryGraph<S extends ISeries & ITernarySeries & ITernaryPlottableSeries & ITernaryToolTipSeries, GP extends ATernaryGraphProperties>
		extends AGraphWithSeriesFigure<S> implements IWithProperties<GP>,
		ITernaryGraph {

	protected final GP properties;
	
	@Override
	public GP getProperties() {
		return this.properties;
	}

	/**
	 * Each axis has its own merging range manager, so an axis domain covers all the series
	 * attached to that axis.
	 */
	protected final RangeManagerMerge<DoubleRange, ConverterCont> xRangeManager = new RangeManagerMerge<DoubleRange, ConverterCont>(
			DoubleRange.class);
	
	private final XTernaryAxis xAxis;

	protected final RangeManagerMerge<DoubleRange, ConverterCont> yRangeManager = new RangeManagerMerge<DoubleRange, ConverterCont>(
			DoubleRange.class);
	
	private final YTernaryAxis yAxis;

	protected final RangeManagerMerge<DoubleRange, ConverterCont> zRangeManager = new RangeManagerMerge<>(DoubleRange.class);
	
	private final ZTernaryAxis zAxis;

	protected TernaryPlotArea area;

	private final Legend legend;

	private final IDisposableChain legendChain = new IDisposableChain.Impl();

	@SuppressWarnings("unchecked")
	public ATernaryGraph(Composite parent, final GP graphProperties) {
		// The converters are set before the axes are built, because each axis receives its range
		// manager at construction.
		super(parent);
		xRangeManager.setConverter(ConverterLinear.singleton);
		yRangeManager.setConverter(ConverterLinear.singleton);
		zRangeManager.setConverter(ConverterLinear.singleton);
		properties = graphProperties;

		// repaint when the padding color changes
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		}, chain, "paddingColor").subscribe(graphProperties);
		
		// create axis and subscribe their properties
		xAxis = new XTernaryAxis(resourceManager,
				xRangeManager, graphProperties.getAxisX());
		chain.addElementToDispose(xAxis);
		add(xAxis);
		syncAxis(xAxis.getProperties(), xRangeManager);

		yAxis = new YTernaryAxis(resourceManager,
				yRangeManager, graphProperties.getAxisY());
		chain.addElementToDispose(yAxis);
		add(yAxis);
		syncAxis(yAxis.getProperties(), yRangeManager);
		
		zAxis = new ZTernaryAxis(resourceManager,
				zRangeManager, graphProperties.getAxisZ());
		chain.addElementToDispose(zAxis);
		add(zAxis);
		syncAxis(zAxis.getProperties(), zRangeManager);

		// create plot area
		Iterable<S> reverseSeries = Lists.reverse(getSeries());
		area = new TernaryPlotArea(resourceManager, graphProperties,
				(Iterable<? extends ITernaryPlottableSeries>) reverseSeries, xAxis, yAxis, zAxis);
		chain.addElementToDispose(area);
		add(area);

		// create legend
		this.legend = createLegend();
		// The legend goes in its own chain rather than the inherited one, so dispose() can release
		// it before the rest of the graph.
		this.legendChain.addElementToDispose(legend);
		add(legend);
		
		// The layout() callback lets the graph lay itself out again when the legend placement
		// needs new bounds.
		LegendUtils.registerToAdaptGraphBound(legend,
				this.properties.getLegend(), this, this.legendChain,
				() -> layout());
		
	}

	/**
	 * This is called from the ATernaryGraph constructor, before the subclass's own field
	 * initialisers and constructor body have run. The implementation must not rely on subclass
	 * state.
	 */
	protected abstract Legend createLegend();

	/**
	 * Returns the range of the input domain in x (independent variable)
	 */
	@Override
	public 	DoubleRange getInputDomainX() {
		return this.xRangeManager.getInputDomain();
	}
	
	/**
	 * Returns the range of the input domain in y (independent variable)
	 */
	@Override
	public DoubleRange getInputDomainY() {
		return this.yRangeManager.getInputDomain();
	}
	
	/**
	 * Returns the range of the input domain in z (independent variable)
	 */
	@Override
	public DoubleRange getInputDomainZ() {
		return this.zRangeManager.getInputDomain();
	}
	
	@Override
	public TernaryPlotArea getPlotArea() {
		return this.area;
	}

	XTernaryAxis getAxisX() {
		return this.xAxis;
	}
	
	YTernaryAxis getAxisY() {
		return this.yAxis;
	}
	
	ZTernaryAxis getAxisZ() {
		return this.zAxis;
	}

	@Override
	public void updateSeries() {
		area.updateSeries();
		// update colors of legend
		if (legend!=null && legend instanceof IColorLegend) {
			((IColorLegend) legend).refresh();
		}
	}

	/**
	 * This is about 0.866, the height of an equilateral triangle per unit of side length.
	 */
	final private static double sin60 = Math.sin(Math.PI / 3d);
	
	/**
	 * For example, take a 600x400 area with overhead margins of 20 for x and 30 for y and z.
	 * vHeightTest is 330 and hHeightTest is round(540*0.866), which is 468. The height is
	 * therefore 330, and lenght is round(330/0.866), which is 381, rounded up to 382.
	 */
	protected void layout() {

		Rectangle clientArea = getClientArea();
		Rectangle c = new Rectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
		if (this.legend!=null)
			LegendUtils.adaptGraphBounds(legend, properties.getLegend(), c);

		// preliminary layout : compute optimal proportions between
		// triangle(axis)-height and axis-lenght
		Dimension x, y, z; // preferred sizes of axis
		int xOverheadTest, yOverheadTest, zOverHeadTest;
		int vHeightTest;
		int hHeightTest;
		int lenghtTest;
		// prospective size of the triangle
		int height, lenght, tempLenght;
		// test horizontal size
		xOverheadTest = this.xAxis.getOverheadMargin();
		yOverheadTest = this.yAxis.getOverheadMargin();
		zOverHeadTest = this.zAxis.getOverheadMargin();
		// This reserves the x-axis overhead plus 50 pixels below the triangle for a minimal
		// horizontal axis.
		vHeightTest = c.height - xOverheadTest - 50; // max size only giving
														// space to minimal
														// horizontal axis
		lenghtTest = c.width - yOverheadTest - zOverHeadTest;
		// This is the triangle height allowed by the width left between the side-axis margins.
		hHeightTest = (int) Math.round(lenghtTest * sin60);
		// get the smallest available size
		height = (vHeightTest < hHeightTest) ? vHeightTest : hHeightTest; // adjust
																			// to
																			// these
																			// limits
		tempLenght = (int) Math.round(height / sin60);
		// An even length makes lenght/2 exact, so the two halves passed to the side axes and the
		// centring on center.x line up to the pixel.
		lenght = (tempLenght % 2 == 0) ? tempLenght : (tempLenght + 1); // multiple
																		// of
																		// two

		x = this.xAxis.getPreferredSize(c.width, c.height);

		// final layout
		y = this.yAxis.getPreferredSize(lenght / 2, height);
		z = this.zAxis.getPreferredSize(lenght / 2, height);

		Point center, orig;
		Rectangle areaBound, xAxisBound, yAxisBound, zAxisBound;
		// The base line sits one x-axis height above the bottom. It uses c.bottom(), so a legend
		// that shifts c.y moves the base along with the area.
		center = new Point(c.x + c.width / 2, c.bottom() - x.height);
		orig = new Point(center.x - lenght / 2, center.y);
		// The area's box sits directly above the base line, lenght wide and height tall.
		areaBound = new Rectangle(orig.x, orig.y - height, lenght, height);
		// The base axis extends 20 pixels past each end of the triangle.
		xAxisBound = new Rectangle(orig.x - 20,
				orig.y, lenght + 20 + 20, x.height);
		// The y axis covers the right half from center.x, and the z axis mirrors it on the left
		// half, ending at center.x. Both reach 50 pixels above the apex.
		yAxisBound = new Rectangle(center.x, center.y - height
				- 50, y.width, height + 50);
		zAxisBound = new Rectangle(
				center.x - z.width, center.y - height - 50, z.width, 
				height + 50);
		
		this.area.setBounds(areaBound);
		this.xAxis.setBounds(xAxisBound);
		this.yAxis.setBounds(yAxisBound);
		this.zAxis.setBounds(zAxisBound);

	}

	/**
	 * Fills the background of the graph with the defined paddingColor.
	 */
	@Override
	protected void paintFigure(Graphics g) {
		// Draw2d paints children after paintFigure, so this fill lies beneath the axes, the area
		// and the legend.
		super.paintFigure(g);
		Rectangle clientArea = getClientArea();
		g.setBackgroundColor(this.resourceManager.getColor(this.properties
				.getPaddingColor()));
		g.fillRectangle(clientArea);
	}
	
	@Override
	public void dispose() {
		// The legend chain is released before super.dispose().
		this.legendChain.dispose();
		super.dispose();
	}

}
