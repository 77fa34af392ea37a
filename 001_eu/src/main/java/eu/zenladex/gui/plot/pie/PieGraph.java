/*
 * Pie graph figure that wires together its properties, a category range manager, a plot area and a
 * category legend. The constructor builds the range manager from the comparator and the
 * properties, creates the area over the graph's series list and adds area and legend as children.
 * The area is registered in the inherited dispose chain and the legend in a separate chain, which
 * dispose releases first. Explicit categories go through setCategories into the range manager
 * before every series is refreshed. layout sizes the area to the client area after LegendUtils has
 * adjusted those bounds for the legend.
 */
package eu.zenladex.gui.plot.pie;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.LegendUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A pie graph.
 * 
 */
public class PieGraph<T> 
        extends AGraphWithSeriesFigure<PieSeries<?, ?, T>>
        implements IWithProperties<PieGraphProperties>,
        IGraphWithActivableTooltips {
    
    /**
     * Shared with the plot area, the range manager and, through getLegend, the legend.
     */
    protected final PieGraphProperties properties;
    
    /**
     * Holds the ordered category list; the legend reads it directly and each created series
     * receives it.
     */
    protected final PieCategoryRangeManager<T> rangeManager;
    
    protected final PiePlotArea<T> area;
    
    protected final PieCategoryLegend<T> legend;

    @Override
	public PieGraphProperties getProperties() {
		return properties;
	}

	/**
	 * Kept apart from the inherited chain so the legend is disposed before super.dispose runs.
	 */
	private final IDisposableChain legendChain = new IDisposableChain.Impl();

    public PieGraph(Composite parent, Comparator<T> categoryComparator) {
        this(parent, new PieGraphProperties(), categoryComparator);
    }
    
    public PieGraph(Composite parent, PieGraphProperties graphProperties, 
            Comparator<T> categoryComparator) {
        super(parent);
        properties = graphProperties;
        // paintFigure fills the client area with the padding color, so a change needs a repaint.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {       
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                repaint();
            }
        }, chain, "paddingColor").subscribe(graphProperties);
        // Must exist before the legend is built, because the legend constructor calls
        // updateLegend, which reads rangeManager's categories.
        rangeManager = new PieCategoryRangeManager<T>(categoryComparator, graphProperties);
        area = new PiePlotArea<T>(resourceManager, rangeManager, getSeries(), properties);
        chain.addElementToDispose(area);
        add(area);
        legend = new PieCategoryLegend<T>(this, getProperties().getLegend());
        legendChain.addElementToDispose(legend);
        add(legend);
		// Gives LegendUtils a callback that re-runs layout for this graph.
		LegendUtils.registerToAdaptGraphBound(legend, properties.getLegend(), this, legendChain,
				new Runnable() {
					@Override
					public void run() {
						layout();
					}
				});
    }
    
    @Override
    protected PieSeries<?, ?, T> innerCreate(
            ASeriesProperties seriesProperties) {
        // Any other properties type is passed with its class name to ErrorReport.reportAndThrow.
        if(!(seriesProperties instanceof PieSeriesProperties)) {
            ErrorReport.reportAndThrow(
                    new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));//$NON-NLS-1$
        }
        PieSeries s = new PieSeries(this, 
                (PieSeriesProperties) seriesProperties, rangeManager);
        return s;
    }

    @Override
    protected void updateSeries() {
        area.updateSeries();
    }
    
    @Override
	public PieSeries<?, ?, T> create() {
		// Builds default PieSeriesProperties and delegates to create(props).
		PieSeriesProperties props = new PieSeriesProperties();
		Iterables.transform(this.getSeries(), new Function<PieSeries<?, ?, T>, PieSeriesProperties>() {
			@Override
			public PieSeriesProperties apply(PieSeries<?, ?, T> s) {
				return s.getProperties();
			};
		});
		return create(props);
	}
    
    @Override
    public IFigure getPlotArea() {
        return area;
    }
    
    /**
     * A null list is treated as empty; the range manager then puts the explicit categories first,
     * appends data categories sorted by the comparator and fires "categories", which resizes the
     * legend.
     */
    public void setCategories(ImmutableList<T> categories) {
        if(categories == null) {
            categories = ImmutableList.of();
        }
        rangeManager.setExplicitCategoryOrdering(categories);
        for(PieSeries<?, ?, T> series : getSeries()) {
            series.refresh();
        }
    }
    
    @Override
	protected void paintFigure(Graphics g) {
		// The padding color covers the whole client area after the inherited painting.
		super.paintFigure(g);
		Rectangle clientArea = getClientArea();
        g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
        g.fillRectangle(clientArea);
    }
    
    @Override
    public void remove(PieSeries<?, ?, T> s) {
    	super.remove(s);
    	// The series is also removed from the range manager's converter, then the plot area is
    	// repainted.
    	rangeManager.getConverter().removeSeries(s);
    	area.repaint();
    }
    
    protected void layout() {
		Rectangle c = getClientArea();
		// The bottom-left point uses c.bottom(), so the area height is c.height.
		Point bottomLeft = new Point(c.x, c.bottom());
		Rectangle areaBound = new Rectangle(bottomLeft.x, c.y, c.right() - bottomLeft.x,
				bottomLeft.y - c.y);
		// LegendUtils.adaptGraphBounds receives the full client rectangle before it is applied to
		// the plot area.
		LegendUtils.adaptGraphBounds(legend, properties.getLegend(), areaBound);
		area.setBounds(areaBound);
	}
    
    @Override
	public void dispose() {
    	// The legend chain is released before the inherited disposal.
    	legendChain.dispose();
    	super.dispose();
	}
}
