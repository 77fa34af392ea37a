/*
 * Builds a category chart with categories along the horizontal axis and numeric values up the
 * vertical one. createCategoryAxis and createValuesAxis each create a range manager and store it
 * in a field. Each then wraps that manager in an axis registered on the dispose chain, and the
 * plot area is built from the series and the values axis. getInputDomainX, getInputDomainY and
 * setCategories read those range-manager fields, so they depend on the axes having been created
 * first.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.axis.Axis;
import eu.zenladex.gui.plot.axis.CategoryAxis;
import eu.zenladex.gui.plot.axis.CategoryHorizontalAxis;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.axis.NumericVerticalAxis;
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

public abstract class ACategoryVerticalGraph<T, S extends ISeries & ICategoryPlottableSeries & ICategoryToolTipSeries<T>, GP extends ACategoryGraphProperties>
		extends ACategoryGraph<T, S, ACategoryGraphProperties> {

	public ACategoryVerticalGraph(Composite parent, ACategoryGraphProperties graphProperties, Comparator<T> categoryComparator) {
		super(parent, graphProperties, categoryComparator);
	}

	@Override
	protected ACategoryPlotArea<T> createPloatArea() {
		// The values axis is passed in as it currently stands, so it should exist before this
		// runs. The area is added to the chain so it is disposed along with the graph.
		ACategoryPlotArea.CategoryVerticalPlotArea<T> area = new ACategoryPlotArea.CategoryVerticalPlotArea<T>(resourceManager, getSeries(), properties, valuesAxis);
		chain.addElementToDispose(area);
		return area;
	}

	@Override
	protected CategoryAxis<T> createCategoryAxis() {
		ConverterCategory<T> converter;
		// The cumulative flag is read only once, here. This method subscribes to no later change
		// of it.
		if (properties.isCumulative()) {
			converter = new ConverterCumulativeCategory<>(properties);
		} else {
			converter = new ConverterCategory<>(properties);
		}
		categoryRangeManager = new RangeManagerCategory<>(categoryComparator, converter);
		CategoryHorizontalAxis<T> xAxis = new CategoryHorizontalAxis<>(resourceManager, categoryRangeManager, properties);
		chain.addElementToDispose(xAxis);
		// The listener keeps the range manager's flag in step with later changes. The direct call
		// after it applies the current value, because the listener fires only on change.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());
			}
		}, chain, "appendExtraCategories").subscribe(properties);
		categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());
		syncAxis(properties.getAxisX(), categoryRangeManager);
		return xAxis;
	}

	@Override
	protected NumericAxis createValuesAxis() {
		// This is a merging range manager over DoubleRange values, using the shared linear
		// converter.
		valuesRangeManager = new RangeManagerMerge<>(DoubleRange.class);
		valuesRangeManager.setConverter(ConverterLinear.singleton);
		NumericVerticalAxis yAxis = new NumericVerticalAxis(resourceManager, valuesRangeManager, properties);
		chain.addElementToDispose(yAxis);
		syncAxis(properties.getAxisY(), valuesRangeManager);
		return yAxis;
	}

	@Override
	protected Axis getAxisX() {
		return categoryAxis;
	}

	@Override
	public DoubleRange getInputDomainX() {
		return categoryRangeManager.getInputDomain();
	}

	@Override
	protected Axis getAxisY() {
		return valuesAxis;
	}

	@Override
	public DoubleRange getInputDomainY() {
		return valuesRangeManager.getInputDomain();
	}

	@Override
	public void setCategories(ImmutableList<T> categories) {
		// A null list is replaced by an empty one, so the range manager never receives null.
		if (categories == null) {
			categories = ImmutableList.of();
		}
		categoryRangeManager.setExplicitCategoryOrdering(categories);
	}
}
