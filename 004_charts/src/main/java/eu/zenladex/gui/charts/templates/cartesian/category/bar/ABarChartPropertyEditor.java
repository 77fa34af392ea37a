/*
 * Adds bar-specific controls to the category chart property editor. Each section is a separate
 * override: the data and chart sections call the superclass first and then append a label and
 * editor pair, so the bar controls appear after the shared ones. Series editors bind to the
 * selected series through property paths and are gated by notEmptySelection. The domain check is
 * run against the series' category column.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.category.ACategoryChartPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;

public abstract class ABarChartPropertyEditor extends
		ACategoryChartPropertyEditor {

	public ABarChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editSeriesDataInner(IDisposableChain chain,
			DataBindingContext bindingContext, Composite parent,
			IObservableValue selection, IObservableValue notEmptySelection,
			List<Binding> refreshOnViewChange, ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		super.editSeriesDataInner(chain, bindingContext, parent, selection,
				notEmptySelection, refreshOnViewChange, view, domainChecker);

		TitleLabel.createTitleLabel(parent,
				bindingContext,
				"Values Column:",
				notEmptySelection,
				null);
		// Binds the selected series' "values" property to a column picker over the given view,
		// placed in a horizontally spaced sub-composite under its label.
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(parent),
				selection,
				notEmptySelection,
				null,
				refreshOnViewChange,
				view,
				false,
				true,
				null,
				"values");
	}

	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(chain, resMgr, bindingContext, composite);

		TitleLabel.createTitleLabel(composite,
				"Category Values:");
		// Binds the inherited chartProperties' "modality" property, under the "Category Values:"
		// heading.
		ComposedEditor.createModalityEditor(EditorUtils
				.getHorizontalSpacedComposite(composite),
				resMgr,
				bindingContext,
				chartProperties,
				"modality");
	}

	/**
	 * Unlike the two overrides above, this one does not call the superclass, so only the fill and
	 * border controls below are built for series aspect.
	 */
	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection,
			Composite parent) {
		TitleLabel.createTitleLabel(parent,
				bindingContext,
				"Background Color:",
				notEmptySelection,
				null);
		// The dotted path reaches through the series' properties object to its barFillColor value.
		ColorEditor.createSWTColorEditor(EditorUtils
				.getHorizontalSpacedComposite(parent),
				resMgr,
				bindingContext,
				selection,
				"properties.barFillColor",
				notEmptySelection);

		TitleLabel.createTitleLabel(parent,
				bindingContext,
				"Border Style:",
				notEmptySelection,
				null);
		// A single composed editor covers both the border style path and the border color path.
		ComposedEditor.createLineEditor(chain,
				EditorUtils.getHorizontalSpacedComposite(parent),
				resMgr,
				bindingContext,
				selection,
				notEmptySelection,
				"properties.barBorderStyle",
				null,
				"properties.barBorderColor");
	}

	@Override
	protected String getColumnForDomainCheck(ATableSeries series) {
		// Assumes every series handled by this editor is a BarTableSeries; the domain check uses
		// its category column name.
		return ((BarTableSeries) series).getCategory();
	}

}
