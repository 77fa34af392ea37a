/*
 * Builds the property editor controls for a Y chart. On top of the base editor's tabs, it adds a
 * numeric axis editor for the Y axis. Each series gets a column picker for its y property, plus
 * line, marker and marker-border style editors for its appearance. Every control receives the
 * shared DataBindingContext together with the selection and notEmptySelection observables. The
 * disposable chain is passed to the axis and composed editors.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.numeric.ANumericChartPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class YChartPropertyEditor extends ANumericChartPropertyEditor {

	public YChartPropertyEditor(Chart item) {
		super(item);
	}

	@Override
	protected void editEditorInner(IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext, TabFolder tFolder,
			GraphPart part) {
		// The superclass builds its editors first; chartProperties is then cast to
		// XYGraphProperties, so it must hold that type for the Y axis editor to get its axis
		// properties.
		super.editEditorInner(chain, resMgr, bindingContext, tFolder, part);
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext,
				tFolder, "Axis Y", part, GraphPart.AXIS_Y,
				((XYGraphProperties) chartProperties).getAxisY());
	}

	@Override
	protected void editSeriesDataInner(IDisposableChain chain,
			DataBindingContext bindingContext, Composite tabDataComposite,
			final IObservableValue selection, IObservableValue notEmptySelection,
			List<Binding> refreshOnViewChange, final ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		// y data selection
		TitleLabel.createTitleLabel(tabDataComposite, bindingContext,
				"Y Column:", notEmptySelection, null);
		// Edits the property path "y", the one YTableSeries.setY fires on, and receives the
		// observable view and the refreshOnViewChange list.
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(tabDataComposite),
				selection, notEmptySelection, null,
				refreshOnViewChange, view, false, true, null, "y");
	}

	@Override
	protected void editSeriesAspectInner(IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			final IObservableValue selection, IObservableValue notEmptySelection,
			Composite tabAspectComposite) {
		// Line Editors
		TitleLabel.createTitleLabel(tabAspectComposite, bindingContext,
				"Line Style:", notEmptySelection, null);
        // The style, size and color of the series line are bound to these three property paths in
        // that order.
        ComposedEditor.createLineEditor(
        		chain,
        		EditorUtils
						.getHorizontalSpacedComposite(tabAspectComposite),
				resMgr, bindingContext, selection, notEmptySelection,
				"properties.lineStyle", "properties.lineSize",
				"properties.lineColor");

		// Marker Editors
		TitleLabel.createTitleLabel(tabAspectComposite, bindingContext,
				"Marker Style:", notEmptySelection, null);
		// Marker shape, size and fill color; the marker border is edited separately below.
		ComposedEditor.createMarkerEditor(
				chain,
				EditorUtils.getHorizontalSpacedComposite(tabAspectComposite),
				resMgr, bindingContext, selection, notEmptySelection,
				"properties.markerShape", "properties.markerSize",
				"properties.markerFillColor");

		// Border style
		Composite internal = EditorUtils
				.getHierarchicalComposite(tabAspectComposite);
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Style:",
				notEmptySelection, null);
		// A null style path is passed here; only the marker border size and color paths are
		// supplied.
		ComposedEditor.createLineEditor(
				chain,
				internal,
				resMgr, bindingContext, selection, notEmptySelection,
				null, "properties.markerBorderSize",
				"properties.markerBorderColor");
	}
}
