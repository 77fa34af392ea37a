/*
 * Property editor for three-axis charts, built on the tooltip chart editor. It adds a numeric axis
 * tab each for X, Y and Z, an axis colour control on the chart page, point style controls per
 * series, and three column pickers per series. The chart and axis overrides call super first, so
 * the superclass controls come before the added ones. The series aspect and series data overrides
 * do not call super, so they fully replace those sections.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.AChartWithTooltipPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public abstract class AXYZChartPropertyEditor extends AChartWithTooltipPropertyEditor {
	public AXYZChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(IDisposableChain disposableChain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		super.editEditorInner(disposableChain, resMgr, bindingContext, tabFolder, part);
		// chartProperties is cast to XYZGraphProperties, so a subclass's chart must carry that
		// type or this throws ClassCastException. The tabs are appended in X, Y, Z order after the
		// superclass tabs.
		AxisEditor.createNumericAxisEditor(disposableChain, resMgr, bindingContext, tabFolder, "Axis X", part, GraphPart.AXIS_X, ((XYZGraphProperties)chartProperties).getAxisX());
		AxisEditor.createNumericAxisEditor(disposableChain, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((XYZGraphProperties)chartProperties).getAxisY());
		AxisEditor.createNumericAxisEditor(disposableChain, resMgr, bindingContext, tabFolder, "Axis Z", part, GraphPart.AXIS_Z, ((XYZGraphProperties)chartProperties).getAxisZ());
	}

	@Override
	protected void editChartInner(IDisposableChain disposableChain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(disposableChain, resMgr, bindingContext, composite);
		
		TitleLabel.createTitleLabel(composite, "Axis Color:");
		// Bound by the property name "axesColor", which must match the name of the property on the
		// chart properties object for the binding to work.
		ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "axesColor");
	}

	@Override
	protected void editSeriesAspectInner(IDisposableChain disposableChain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite parent) {
		// The "properties." prefix in the paths below reaches into the selected series' properties
		// object rather than the series itself. Width, colour and visibility are edited together
		// as one composed point style.
		TitleLabel.createTitleLabel(parent, bindingContext, "Point Style:", notEmptySelection, null);
		ComposedEditor.createNoShapeEditor(disposableChain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, notEmptySelection,
				"properties.pointWidth", "properties.pointColor", "properties.pointVisible");
	}

	@Override
	protected void editSeriesDataInner(IDisposableChain disposableChain, DataBindingContext bindingContext, Composite parent, IObservableValue selection,
			IObservableValue notEmptySelection, List<Binding> refreshOnViewChange, ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		// The labels and pickers take both selection and notEmptySelection, so they follow
		// whichever series is selected.
		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);
		// The last argument is the series property that is edited, and "x", "y" and "z" match the
		// setters and mandatory properties of AXYZTableSeries. refreshOnViewChange collects the
		// created bindings.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange,
				view, false, true, null, "x");
		TitleLabel.createTitleLabel(parent, bindingContext, "Y Column:", notEmptySelection, null);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange,
				view, false, true, null, "y");
		TitleLabel.createTitleLabel(parent, bindingContext, "Z Column:", notEmptySelection, null);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange,
				view, false, true, null, "z");
	}
}
