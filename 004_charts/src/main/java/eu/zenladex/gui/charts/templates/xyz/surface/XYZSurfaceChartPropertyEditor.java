/*
 * Extends the shared XYZ property editor for surface series. After the inherited controls, it adds
 * a wireframe style section and a surface style section, each with a title label. The wireframe
 * section is a no-shape editor for width, color and visibility. The surface section is a gradient
 * editor bound to the series' start and end colors and its surface visibility.
 */
package eu.zenladex.gui.charts.templates.xyz.surface;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartPropertyEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class XYZSurfaceChartPropertyEditor extends AXYZChartPropertyEditor {

	public XYZSurfaceChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editSeriesAspectInner(final IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			IObservableValue selection,
			IObservableValue notEmptySelection,
			final Composite parent) {
		// Inherited controls are created first so both style sections appear below them.
		super.editSeriesAspectInner(chain, resMgr, bindingContext, selection,
				notEmptySelection, parent);

		TitleLabel.createTitleLabel(parent, bindingContext, "Wireframe Style:",
				notEmptySelection, null);
		// The wireframe editor sits in its own horizontally spaced composite, as the scatter
		// editor's line section does.
		ComposedEditor
				.createNoShapeEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent),
						resMgr, bindingContext, selection,
						notEmptySelection, "properties.wireframeWidth",
						"properties.wireframeColor",
						"properties.wireframeVisible");

		final Label surfaceLabel = TitleLabel.createTitleLabel(parent, bindingContext,
				"Surface Style:",
				notEmptySelection, null);
		// The label is right- and top-aligned without grabbing space, with a 5 pixel vertical
		// indent. Default GridData would center it vertically in its cell beside the gradient
		// editor.
		final GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		grid.verticalIndent = 5;
		surfaceLabel.setLayoutData(grid);

		// Placed directly in parent. colorStart and colorEnd are bound at series level, not under
		// properties, while the visibility toggle is properties.surfaceVisible.
		GradientEditor.createGradientEditor(chain, parent, resMgr, bindingContext,
				selection, notEmptySelection,
				"gradient", "colorStart", "colorEnd",
				"properties.surfaceVisible");
	}
}
