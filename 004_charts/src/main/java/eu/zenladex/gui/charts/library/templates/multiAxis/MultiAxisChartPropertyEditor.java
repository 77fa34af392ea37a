/*
 * Builds the editing UI for a multi-axis chart by extending the base tooltip-axis editor in three
 * places. editEditorInner adds a scrollable "Aspect" tab for colour scale, fill, line and marker
 * style. editChartInner appends border, axis layout, shared range and grid controls to the chart
 * page. editAxisAspectInner fills the per-axis page. Each control is bound through the shared
 * DataBindingContext to a named property, mostly on chartProperties; the colour-scale editor is
 * bound to the chart's table graph instead.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartWithToolTipAxisPropertyEditor;
import eu.zenladex.gui.plot.editor.AxisEditor;
import eu.zenladex.gui.plot.editor.CheckEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.GridEditor;
import eu.zenladex.gui.plot.editor.RadioEditor;
import eu.zenladex.gui.plot.editor.RangeEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraphProperties;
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

public class MultiAxisChartPropertyEditor extends AChartWithToolTipAxisPropertyEditor<MultiAxisTableGraph> {

	public MultiAxisChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		// The superclass tabs are created first, and SWT appends each new TabItem at the end, so
		// "Aspect" always follows them.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Aspect"); // $NON-NLS-1$
		// Only vertical scrolling is requested; setExpandHorizontal(true) makes the content follow
		// the tab's width.
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		// Labels and editors are added in turns to this two-column grid, so each TitleLabel sits
		// beside the editor created after it.
		composite.setLayout(new GridLayout(2, false));
		
		TitleLabel.createTitleLabel(composite, "Color Scale:"); //$NON-NLS-1$
		// The cast throws ClassCastException if the chart is not a MultiAxisChart. The three
		// property names must match the names MultiAxisTableGraph fires from its setters, because
		// the graph provider rebuilds its colour mapper on exactly those names.
		GradientEditor.createGradientEditor(composite, resMgr, bindingContext, chain, ((MultiAxisChart) chart).getTableGraph(), "gradient", "colorStart", "colorEnd");

		// An empty label keeps the check box in the right-hand column, next to the row above.
		TitleLabel.createTitleLabel(composite, ""); //$NON-NLS-1$
		CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chartProperties, "Paint Subtended Area", "paintFill"); //$NON-NLS-1$

		TitleLabel.createTitleLabel(composite, "Line Style:"); //$NON-NLS-1$
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "lineStyle", "lineWidth", null);

		TitleLabel.createTitleLabel(composite, "Marker Style:"); //$NON-NLS-1$
		ComposedEditor.createMarkerEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "markerShape", "markerSize", null);
		
		scrolledComposite.setContent(composite);
		// Width SWT.DEFAULT leaves horizontal sizing to setExpandHorizontal; the vertical minimum is the
		// content's preferred height, so the scrollbar appears only when the tab is shorter than
		// that.
		scrolledComposite.setMinSize(SWT.DEFAULT, composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(chain, resMgr, bindingContext, composite);
		
		TitleLabel.createTitleLabel(composite, "Border Style:"); //$NON-NLS-1$
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext,chartProperties, "borderStyle", "borderWidth", "borderColor");

		TitleLabel.createTitleLabel(composite, "Axis Style:"); //$NON-NLS-1$
		// The "Parallel" and "Radial" choices both edit the single "radial" property.
		RadioEditor.createRadioEditor(EditorUtils.getHorizontalSpacedComposite(composite), chain, bindingContext, chartProperties, "Parallel", "Radial", "radial"); //$NON-NLS-1$
		
		TitleLabel.createTitleLabel(composite, "Axis Range:"); //$NON-NLS-1$
		// The check box control is kept so that its selection can be observed in the next step.
		Control control = CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chartProperties, "Merge Axis Domains", "unionDomain"); //$NON-NLS-1$
		IObservableValue controlChecked = WidgetProperties.selection().observe(control);
		TitleLabel.createTitleLabel(composite, ""); //$NON-NLS-1$
		// The shared range editor receives the "Merge Axis Domains" selection as an observable, so
		// it can react to that toggle. The cast requires chartProperties to be
		// MultiAxisGraphProperties.
		RangeEditor.createAxisCommonRangeEditor(chain, EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, (MultiAxisGraphProperties)chartProperties, controlChecked);

		TitleLabel.createTitleLabel(composite, "Grid Lines:"); //$NON-NLS-1$
		GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, (MultiAxisGraphProperties)chartProperties);
	}

	/**
	 * Does not call the superclass version, so the axis page shows only name, numeric properties
	 * and style, in that order. Each group is driven by the selected axis and the not-empty flag.
	 */
	@Override
	protected void editAxisAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection, Composite parent) {
		AxisEditor.createAxisName(bindingContext, selection, notEmptySelection, parent);
		AxisEditor.createAxisNumericProps(chain, bindingContext, selection, notEmptySelection, parent);
		AxisEditor.createAxisStyle(chain, resMgr, bindingContext, selection, notEmptySelection, parent);
	}

}
