/*
 * Supplies the wizard page for editing a chart's series, titled from the chart name; createControl
 * asks the chart for its AChartWithSeriesPropertyEditor adapter and lets it build the content,
 * handing over both this page and the selected series part.
 */
package eu.zenladex.gui.charts.wizards;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

class SeriesEditorPage extends WizardPage {

	public static final String PAGE_NAME = SeriesEditorPage.class.getName();

	private final Chart						chart;
	private final SeriesPart				part;

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
	 */
	public SeriesEditorPage(Chart chart, SeriesPart part) {
		super(PAGE_NAME);
		this.chart = chart;
		this.part = part;
		setTitle("Edit chart " + chart.getName());
		setDescription("Edit Series of " + chart.getName());
	}

	public void createControl(Composite parent) {
		// Without that adapter the failure is reported and no control is set.
		AChartWithSeriesPropertyEditor editor = chart.getAdapter(AChartWithSeriesPropertyEditor.class);

		if (editor != null) {
			Composite comp = editor.createSeriesEditor(parent, this, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}

	}
}
