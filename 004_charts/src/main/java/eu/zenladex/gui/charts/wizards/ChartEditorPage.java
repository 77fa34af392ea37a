/*
 * Supplies the wizard page for editing a chart's aspect: the constructor keeps the chart and the
 * selected graph part and titles the page from the chart name, and createControl asks the chart
 * for its AChartPropertyEditor adapter and uses the composite it builds for that part as the page
 * control.
 */
package eu.zenladex.gui.charts.wizards;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartPropertyEditor;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Chart Editor WizardPage.
 */
class ChartEditorPage extends WizardPage {

	public static final String PAGE_NAME = ChartEditorPage.class.getName();

	private final Chart						chart;
	private final GraphPart					part;

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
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
		// When the chart offers no such adapter the problem is reported and the page is left
		// without a control.
		AChartPropertyEditor editor = chart.getAdapter(AChartPropertyEditor.class);

		if (editor != null) {
			Composite comp = editor.createEditor(parent, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}

	}
}
