/*
 * Builds the single page of the axis editing wizard: the constructor keeps the chart and the
 * selected series part (null from the one-argument constructor) and titles the page from the chart
 * name, and createControl asks the chart for its axis property editor adapter and lets that editor
 * build the page content for the part.
 */
package eu.zenladex.gui.charts.wizards;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartWithAxisPropertyEditor;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

class AxisEditorPage extends WizardPage {

	public static final String PAGE_NAME = AxisEditorPage.class.getName();

	private final Chart						chart;
	private final SeriesPart				part;

	/**
	 * Constructor without any part selected
	 */
	public AxisEditorPage(Chart chart) {
		this(chart, null);
	}

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
	 */
	public AxisEditorPage(Chart chart, SeriesPart part) {
		super(PAGE_NAME);
		this.chart = chart;
		this.part = part;

		setTitle("Edit chart " + chart.getName());
		setDescription("Edit Axis of " + chart.getName());

	}

	public void createControl(Composite parent) {
		// The chart must offer an AChartWithAxisPropertyEditor adapter; when it returns null the
		// problem is reported and the page is left without a control.
		AChartWithAxisPropertyEditor<?> editor = chart.getAdapter(AChartWithAxisPropertyEditor.class);

		if (editor != null) {
			Composite comp = editor.createAxisEditor(parent, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}

	}

}
