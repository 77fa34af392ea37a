package eu.zenladex.gui.charts.editor;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartPropertyEditor;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page which show a chart editor.
 * 
 * <p>
 * The actual editor is provided by the {@link AChartPropertyEditor} attached to the edited chart.
 * 
 */
class ChartEditorPage extends WizardPage {

	/**
	 * The class name serves as the page name, so the name is the same for every instance of this
	 * page.
	 */
	static public final String PAGE_NAME = ChartEditorPage.class.getName();
	private final Chart chart;
	private final GraphPart part;

	/**
	 * The chart editor page constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 * @param part
	 *          (can be <code>null</code>) The part corresponding to the edited chart.
	 */
	public ChartEditorPage(Chart chart, GraphPart part) {
		super(PAGE_NAME);
		this.chart = chart;
		this.part = part;

		setTitle("Edit chart " + chart.getName());
		setDescription("Edit Aspect of " + chart.getName());
	}

	@Override
	public void createControl(Composite parent) {
		// The editor comes from the chart's adapter, so a chart type without an
		// AChartPropertyEditor adapter gets no editor.
		AChartPropertyEditor editor = (AChartPropertyEditor) chart.getAdapter(AChartPropertyEditor.class);
		if (editor != null) {
			Composite comp = editor.createEditor(parent, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}

	}
}
