/*
 * Category chart that places the category axis vertically and the numeric values axis
 * horizontally, so X carries values and Y carries categories. Each axis factory builds its range
 * manager and creates the axis on it. It then registers the axis with chain for disposal and syncs
 * it with the matching axis properties. The category range manager follows appendExtraCategories
 * and any explicit category order set through setCategories.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.axis.Axis;
import eu.zenladex.gui.plot.axis.CategoryAxis;
import eu.zenladex.gui.plot.axis.CategoryVerticalAxis;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.axis.NumericHorizontalAxis;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.ConverterCumulativeCategory;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

public abstract class ACategoryHorizontalGraph<T, S extends ISeries & ICategoryPlottableSeries & ICategoryToolTipSeries<T>, GP extends ACategoryGraphProperties>
        extends ACategoryGraph<T, S, ACategoryGraphProperties> {

    public ACategoryHorizontalGraph(Composite parent,
            ACategoryGraphProperties pr, Comparator<T> categoryComparator) {
        super(parent, pr, categoryComparator);
    }

    @Override
    protected ACategoryPlotArea<T> createPloatArea() {
        ACategoryPlotArea.CategoryHorizontalPlotArea<T> area = new
                ACategoryPlotArea.CategoryHorizontalPlotArea<>(resourceManager, (Iterable) getSeries(), properties, valuesAxis);
        this.chain.addElementToDispose(area);
        return area;
    }

    @Override
    protected CategoryAxis<T> createCategoryAxis() {
        // Cumulative mode is chosen once from the properties; changing it later does not swap this
        // converter.
        ConverterCategory<T> converter = (properties.isCumulative() ?
                new ConverterCumulativeCategory<>(properties) : new ConverterCategory<>(properties));
        this.categoryRangeManager = new RangeManagerCategory<>(categoryComparator, converter);
        CategoryVerticalAxis<T> yAxis = new CategoryVerticalAxis<>(resourceManager, categoryRangeManager, properties);
        this.chain.addElementToDispose(yAxis);
        PropertyListeners.subscribeSome(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());
            }
        }, chain, "appendExtraCategories").subscribe(properties);
        // The listener covers later changes; this call sets the initial value.
        categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());
        // The category axis is vertical, so it follows the Y axis properties.
        syncAxis(properties.getAxisY(), categoryRangeManager);
        return yAxis;
    }

    @Override
    protected NumericAxis createValuesAxis() {
        // Values use a merged double range with a linear converter, synced with the X axis
        // properties.
        this.valuesRangeManager = new RangeManagerMerge<>(DoubleRange.class);
        valuesRangeManager.setConverter(ConverterLinear.singleton);
        NumericHorizontalAxis xAxis = new NumericHorizontalAxis(resourceManager, valuesRangeManager, properties);
        this.chain.addElementToDispose(xAxis);
        syncAxis(properties.getAxisX(), valuesRangeManager);
        return xAxis;
    }

    @Override
    protected Axis getAxisX() {
        return valuesAxis;
    }

    @Override
    public DoubleRange getInputDomainX() {
        return valuesRangeManager.getInputDomain();
    }

    @Override
    protected Axis getAxisY() {
        return categoryAxis;
    }

    @Override
    public DoubleRange getInputDomainY() {
        return categoryRangeManager.getInputDomain();
    }

    @Override
    public void setCategories(ImmutableList<T> categories) {
        // A null list is treated as empty rather than passed on.
        if (categories == null)
            categories = ImmutableList.of();
        categoryRangeManager.setExplicitCategoryOrdering(categories);
    }
}
