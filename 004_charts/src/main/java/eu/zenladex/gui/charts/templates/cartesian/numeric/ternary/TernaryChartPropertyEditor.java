/*
 * Property editor for ternary charts that fills the series-aspect section with marker and border
 * controls. These controls are bound through the data-binding context to properties of the
 * selected series.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;

public class TernaryChartPropertyEditor extends ATernaryChartPropertyEditor {

	public TernaryChartPropertyEditor(Chart chart) {
		super(chart);
	}

	/**
	 * The title labels and editors receive notEmptySelection alongside selection, and are bound to
	 * the "properties.marker*" paths of the selected series.
	 */
	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite parent) {
		TitleLabel.createTitleLabel(parent, bindingContext, "Marker Style:", notEmptySelection,
				null);

		ComposedEditor.createMarkerEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent),
				resMgr, bindingContext, selection, notEmptySelection, "properties.markerShape",
				"properties.markerSize", "properties.markerFillColor");

		// The border controls go into their own hierarchical composite under the marker editor.
		Composite internal = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Style:",
				notEmptySelection, null);
		// Binds the border size and colour paths of the selected series.
		ComposedEditor.createLineEditor(chain, internal, resMgr, bindingContext, selection,
				notEmptySelection, null, "properties.markerBorderSize",
				"properties.markerBorderColor");
	}
}
