/*
 * Property editor shared by ternary charts, which extends the generic chart figure editor with
 * ternary controls. The chart page gets grid-line settings and an "Absolute Mode" check bound to
 * the chart properties. The editor tab folder gets one axis tab each for X, Y and Z, built from
 * the matching axis properties. The series data page gets three column pickers bound by name to
 * the selected series' x, y and z. The chart and editor overrides call super first, so the generic
 * controls come before the ternary ones.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.AChartFigurePropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.CheckEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GridEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public abstract class ATernaryChartPropertyEditor extends AChartFigurePropertyEditor {

	public ATernaryChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
			Composite composite) {
		
		super.editChartInner(chain, resMgr, bindingContext, composite);

		TitleLabel.createTitleLabel(composite, "Grid Lines:");
		// The cast assumes the chart's properties are AGraphFigureProperties; the ternary casts
		// below assume the narrower ATernaryGraphProperties that ATernaryChart.getProperties_2
		// returns.
		GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				(AGraphFigureProperties) chartProperties);
		
		TitleLabel.createTitleLabel(composite, "Category Values:");
		// "absoluteMode" is bound by name and must match a property on the chart properties
		// object.
		CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				chartProperties, "Absolute Mode", "absoluteMode");		
		
	}

	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);

		// Each tab receives its own axis properties and its GraphPart, together with the part
		// passed to this editor.
		AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder,
				"Axis X", part, GraphPart.AXIS_X, ((ATernaryGraphProperties) chartProperties).getAxisX());

		AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder,
				"Axis Y",  part, GraphPart.AXIS_Y, ((ATernaryGraphProperties) chartProperties).getAxisY());

		AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder,
				"Axis Z", part, GraphPart.AXIS_Z, ((ATernaryGraphProperties) chartProperties).getAxisZ());
		
	}
	
	@Override
	protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext,
			Composite parent, IObservableValue selection, IObservableValue notEmptySelection,
			List<Binding> refreshOnViewChange, ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		
		// The label gets the same notEmptySelection as the column editor below it.
		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);

		// The last argument is the series property bound by name, here "x", matching
		// ATernaryTableSeries.getX/setX. The X, Y and Z pickers all receive domainChecker.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection,
				notEmptySelection, null, refreshOnViewChange,
				view, false, true, domainChecker, "x");

		TitleLabel.createTitleLabel(parent, bindingContext, "Y Column:", notEmptySelection, null);

		// Binds to the series' "y" property, which getAxisContribution uses for AXIS_Y.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection,
				notEmptySelection, null, refreshOnViewChange,
				view, false, true, domainChecker, "y");

		TitleLabel.createTitleLabel(parent, bindingContext, "Z Column:", notEmptySelection, null);

		// Binds to the series' "z" property, which getAxisContribution uses for AXIS_Z.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection,
				notEmptySelection, null, refreshOnViewChange,
				view, false, true, domainChecker, "z");

	}
}
