/*
 * Extends the shared XYZ property editor with a line style section for scatter series. After the
 * inherited series controls, it adds a "Line Style:" title and a no-shape editor bound to the
 * selected series' line width, color and visibility.
 */
package eu.zenladex.gui.charts.templates.xyz.scatter;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartPropertyEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;

public class XYZScatterChartPropertyEditor extends AXYZChartPropertyEditor {

	public XYZScatterChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editSeriesAspectInner(final IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			IObservableValue selection,
			IObservableValue notEmptySelection,
			final Composite parent) {
		// The inherited controls are created first so they appear above the line style section in
		// parent.
		super.editSeriesAspectInner(chain, resMgr, bindingContext, selection,
				notEmptySelection, parent);

		TitleLabel.createTitleLabel(parent, bindingContext, "Line Style:",
				notEmptySelection, null);

		// The editor receives both selection and notEmptySelection. It lives in its own
		// horizontally spaced composite rather than directly in parent.
		ComposedEditor
				.createNoShapeEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent),
						resMgr, bindingContext, selection,
						notEmptySelection, "properties.lineWidth",
						"properties.lineColor", "properties.lineVisible");
	}
}
