/*
 * Builds the editing panels for a chart whose data comes from a table graph with one axis per
 * column. Each override calls its super method first, then adds its own controls. editEditorInner
 * adds a scrollable "Aspect" tab with a colour-scale editor bound to the chart's table graph, plus
 * fill, line and marker editors bound to chartProperties. editChartInner adds border, axis-range,
 * shared-range and grid editors, and editAxisAspectInner fills the per-axis panel with name,
 * numeric and style editors driven by the selected axis.
 */
package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithTooltipAxisPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.CheckEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.GridEditor;
import eu.zenladex.gui.charts.templates.editors.RangeEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.parallel.ParallelGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ParallelChartPropertyEditor extends AChartWithTooltipAxisPropertyEditor {

	public ParallelChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			final TabFolder tabFolder, final GraphPart part) {

		// The inherited tabs are created first, and an SWT TabFolder appends items in creation
		// order, so "Aspect" comes after them.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);

		// Tab Aspect
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Aspect");

		// Only vertical scrolling is enabled. Expanding in both directions makes the content fill
		// the viewport, so it scrolls only when the viewport is smaller than the minimum size set
		// at the end.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		// Two columns with unequal widths: each row is a title label followed by its editor.
		composite.setLayout(new GridLayout(2, false));

		// Color Scale
		TitleLabel.createTitleLabel(composite, "Color Scale:");
		// Unlike the other editors, this one binds to the table graph, not to chartProperties, so
		// the three names must match the gradient, colorStart and colorEnd properties of
		// ParallelTableGraph. The cast requires the chart to be an AParallelChart.
		GradientEditor.createGradientEditor(
				composite,
				resMgr,
				bindingContext,
				((AParallelChart) chart).getTableGraph(),
				"gradient", "colorStart", "colorEnd");

		// An empty title fills the first column so the checkbox stays in the second column.
		TitleLabel.createTitleLabel(composite, "");
		CheckEditor.createCheckEditor(
				EditorUtils.getHorizontalSpacedComposite(composite),
				bindingContext,
				chartProperties,
				"Paint Subtended Area",
				"paintFill");

		TitleLabel.createTitleLabel(composite, "Line Style:");
		// In the third slot the line and marker editors get null, while the border editor below
		// passes "borderColor" there.
		ComposedEditor.createLineEditor(
				EditorUtils.getHorizontalSpacedComposite(composite),
				resMgr,
				bindingContext,
				chartProperties,
				"lineStyle", "lineWidth", null);

		TitleLabel.createTitleLabel(composite, "Marker Style:");
		ComposedEditor.createMarkerEditor(
				EditorUtils.getHorizontalSpacedComposite(composite),
				resMgr,
				bindingContext,
				chartProperties,
				"markerShape", "markerSize", null);

		scrolledComposite.setContent(composite);
		// This runs after every editor is added, so the preferred height includes all rows. A
		// width of -1 leaves the width unconstrained, and the vertical scrollbar appears once the
		// viewport is shorter than that height.
		scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);

	}

	/**
	 * Edition of chart properties
	 */
	@Override
	protected void editChartInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			Composite composite) {
		// The base class contributes its chart controls to the same composite before the
		// parallel-specific rows.
		super.editChartInner(chain, resMgr, bindingContext, composite);

		// Border Style:
		TitleLabel.createTitleLabel(composite, "Border Style:");
		ComposedEditor.createLineEditor(
				EditorUtils.getHorizontalSpacedComposite(composite),
				resMgr,
				bindingContext,
				chartProperties,
				"borderStyle", "borderWidth", "borderColor");

		TitleLabel.createTitleLabel(composite, "Axis Range:");
		Control control =
				CheckEditor.createCheckEditor(
						EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chartProperties, "Merge Axis Domains", "unionDomain");
		// The range editor gets a live observable of the "Merge Axis Domains" checkbox selection
		// rather than the bound property, so its controls follow the widget state directly.
		IObservableValue controlChecked = WidgetProperties.selection().observe(control);

		TitleLabel.createTitleLabel(composite, "");
		// The cast requires chartProperties to be a ParallelGraphProperties; any other type fails
		// here with a ClassCastException, and again in the grid editor.
		RangeEditor.createAxisCommonRangeEditor(chain, EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				(ParallelGraphProperties) chartProperties, controlChecked);

		TitleLabel.createTitleLabel(composite, "Grid Lines:");
		GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				(ParallelGraphProperties) chartProperties);

	}

	@Override
	protected void editAxisAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection,
			Composite parent) {
		// The three groups are added to the parent in this order, and all are driven by the same
		// selection and notEmptySelection observables.
		AxisEditor.createAxisName(bindingContext, selection, notEmptySelection, parent);
		AxisEditor.createAxisNumericProps(chain, bindingContext, selection, notEmptySelection, parent);
		AxisEditor.createAxisStyle(chain, resMgr, bindingContext, selection, notEmptySelection, parent);
	}
}
