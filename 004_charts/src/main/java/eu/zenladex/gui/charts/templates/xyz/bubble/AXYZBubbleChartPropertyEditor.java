/*
 * Adds bubble-specific controls to the series property editor. In the data section, after the
 * inherited series controls, it adds an area column picker bound to the series property "area". In
 * the aspect section it adds a min/max range editor bound to "bubbleSizeMin" and "bubbleSizeMax".
 * Both editors take the selection and notEmptySelection observables and bind through the shared
 * binding context, so they act on whichever series is selected.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.RangeEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartPropertyEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;

public abstract class AXYZBubbleChartPropertyEditor extends AXYZChartPropertyEditor{

	public AXYZBubbleChartPropertyEditor(Chart editedPart) {
		super(editedPart);
	}
	


	@Override
	protected void editSeriesDataInner(final IDisposableChain chain,
			final DataBindingContext bindingContext,
			final Composite parent,
			IObservableValue selection,
			final IObservableValue notEmptySelection,
			final List<Binding> refreshOnViewChange,
			final ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker checker) {
		// Super runs first, so the area title and picker are added to parent after the inherited
		// data controls.
		super.editSeriesDataInner(chain, bindingContext, parent, selection, notEmptySelection, refreshOnViewChange, view, checker);
		// Column for bubble area
		TitleLabel.createTitleLabel(parent, bindingContext, "Area Column:", notEmptySelection, null);
		// The property name "area" matches the event fired by AXYZBubbleTableSeries.setArea, which
		// the graph provider listens to in order to reload its cached columns.
		DataEditor.createColumnEditor(
				bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), 
				selection, notEmptySelection, null, refreshOnViewChange, view, 
				true, true, null, "area");
	}

	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr, 
			DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite parent) {
		// No super call is made here, so this aspect section holds only the bubble size range
		// editor.
		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Size:", notEmptySelection, null);
		RangeEditor.createGenericRangeEditor(
				EditorUtils.getHorizontalSpacedComposite(parent), bindingContext,
				selection, notEmptySelection, "bubbleSizeMin", "bubbleSizeMax");
	}
	

}
