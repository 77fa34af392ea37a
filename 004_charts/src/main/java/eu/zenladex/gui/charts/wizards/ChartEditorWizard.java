/*
 * Wraps the chart aspect page in a wizard that can be cancelled: the constructor saves the chart's
 * properties as a map, finishing keeps whatever the page changed on the live properties, and
 * cancelling writes the saved map back onto them.
 */
package eu.zenladex.gui.charts.wizards;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

public class ChartEditorWizard extends Wizard {

	private final Chart						chart;
	private final GraphPart					part;

	private final Map<String, Object>			initialStatus;

	/**
	 * Constructor without any part selected
	 */
	public ChartEditorWizard(Chart chart) {
		this(chart, null);
	}

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
	 */
	public ChartEditorWizard(Chart chart, GraphPart part) {
		this.chart = chart;
		this.part = part;

		setWindowTitle("Edit chart " + chart.getName());
		// Saved at construction so the snapshot predates any change made by the page; collection
		// values are copied so later edits to them do not reach it.
		initialStatus = EditorUtils.saveStatus(chart.getProperties());
	}

	@Override
	public void addPages() {
		addPage(new ChartEditorPage(chart, part));
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	@Override
	public boolean performCancel() {
		try {
			ChartUtils.serializer.restore(chart.getProperties(), initialStatus);
			return true;
		} catch (SerializeException e) {
			ErrorReport.report(e);
			return false;
		}
	}

}
