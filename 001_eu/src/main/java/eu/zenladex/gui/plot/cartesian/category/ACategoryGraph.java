/*
 * Base figure for category charts: a plot area, a category axis, a numeric values axis and a
 * legend, all laid out in the client area. The constructor calls the abstract factories for both
 * axes and then for the plot area. Subclasses create the range managers inside those factories and
 * may rely on the axes already existing when the plot area is built. Subclasses decide which axis
 * is X and which is Y through getAxisX and getAxisY. layout places the plot area and axes from
 * their preferred sizes, and paintFigure fills the client area with the padding colour.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.LegendUtils;
import eu.zenladex.gui.plot.axis.Axis;
import eu.zenladex.gui.plot.axis.CategoryAxis;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.cartesian.IXYCartesianGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class ACategoryGraph<T, S extends ISeries & ICategoryPlottableSeries & ICategoryToolTipSeries<T>, GP extends ACategoryGraphProperties>
        extends AGraphWithSeriesFigure<S> implements IWithProperties<GP>, IXYCartesianGraph {
    protected final GP properties;

    @Override
    public GP getProperties() {
        return properties;
    }

    private final IDisposableChain legendChain = new IDisposableChain.Impl();

    public ACategoryGraph(Composite parent, GP graphProperties, Comparator<T> categoryComparator) {
        super(parent);
        this.categoryComparator = categoryComparator;
        this.properties = graphProperties;
        // Only paddingColor changes trigger a repaint here; the subscription is registered on
        // chain for disposal.
        PropertyListeners
                .subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        repaint();
                    }
                }, chain, "paddingColor")
                .subscribe(graphProperties);
        // These factories run inside the superclass constructor, before any subclass field
        // initialisers. They depend on properties and categoryComparator being set above. The plot
        // area comes last because a subclass may pass valuesAxis to it.
        this.categoryAxis = createCategoryAxis();
        this.valuesAxis = createValuesAxis();
        this.area = createPloatArea();
        add(area);
        add(categoryAxis);
        add(valuesAxis);
        legend = createLegend();
        // The legend is disposed through its own chain, which dispose releases before the rest of
        // the figure.
        legendChain.addElementToDispose(legend);
        add(legend);
        // Legend changes re-run layout so the bounds below are recomputed.
        LegendUtils.registerToAdaptGraphBound(legend, properties.getLegend(), this, legendChain,
                () -> layout());
    }

    @Override
    public IFigure getPlotArea() {
        return area;
    }

    protected void layout() {
        Rectangle c = getClientArea();
        Axis axisX = getAxisX();
        Axis axisY = getAxisY();
        Dimension x = axisX.getPreferredSize(c.width, c.height);
        Dimension y = axisY.getPreferredSize(c.width, c.height);

        // compute plot area and axis boundaries from the axes' preferred sizes
        Point orig = new Point(c.x + y.width - 1, c.height - x.height + 1);
        // Leaves a 20-pixel margin at the top and right. Example: a client area of 0,0,400,300
        // with a Y axis 50 wide and an X axis 30 high gives origin 49,271 and a plot area at 49,19
        // of size 332 by 252.
        Rectangle areaBound = new Rectangle(orig.x, c.y + 20 - 1, c.right() - orig.x - 20 + 1, orig.y - c.y - 20 + 1);
        Rectangle xAxisBound = new Rectangle(orig.x - 20, orig.y - 1, c.right() - orig.x + 20, c.bottom() - orig.y + 1);
        Rectangle yAxisBound = new Rectangle(c.x, c.y, orig.x - c.x + 1, orig.y - c.y + 20);
        // The three rectangles reach the legend helper before they are applied, so any room it
        // takes for the legend shows in the final bounds.
        LegendUtils.adaptGraphBounds(legend, properties.getLegend(), areaBound, xAxisBound, yAxisBound);

        area.setBounds(areaBound);
        axisX.setBounds(xAxisBound);
        axisY.setBounds(yAxisBound);
    }

    @Override
    protected void paintFigure(Graphics g) {
        super.paintFigure(g);
        Rectangle clientArea = getClientArea();
        // The fill runs after the superclass paint, using the colour looked up through
        // resourceManager.
        g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
        g.fillRectangle(clientArea);
    }

    @Override
    protected void updateSeries() {
        area.updateSeries();
    }

    protected abstract Legend createLegend();

    protected final ACategoryPlotArea<T> area;
    protected final CategoryAxis<T> categoryAxis;
    protected final NumericAxis valuesAxis;
    protected Comparator<T> categoryComparator;
    /**
     * Assigned by the subclass's createCategoryAxis, not directly in this constructor.
     */
    protected RangeManagerCategory<T> categoryRangeManager;
    /**
     * Assigned by the subclass's createValuesAxis.
     */
    protected RangeManagerMerge<DoubleRange, ConverterCont> valuesRangeManager;
    protected final Legend legend;

    public RangeManagerCategory<T> getCategoryRangeManager() {
        return categoryRangeManager;
    }

    public RangeManagerMerge<DoubleRange, ConverterCont> getValuesRangeManager() {
        return valuesRangeManager;
    }

    @Override
    public void dispose() {
        legendChain.dispose();
        super.dispose();
    }

    protected abstract ACategoryPlotArea<T> createPloatArea();

    protected abstract CategoryAxis<T> createCategoryAxis();

    protected abstract NumericAxis createValuesAxis();

    @Override
    public abstract DoubleRange getInputDomainX();

    protected abstract Axis getAxisX();

    @Override
    public abstract DoubleRange getInputDomainY();

    protected abstract Axis getAxisY();

    public abstract void setCategories(ImmutableList<T> categories);
}
