package eu.zenladex.gui.charts.editor;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard to edit a chart aspect, which live on a unique page.
 * 
 * <p>
 * The implementation holds the initial properties of the edited chart so that it can restore it if the wizard is
 * cancelled. This implementation is based on the chart properties serialization.
 * 
 * <p>
 * The actual editor is provided by the {@link AChartPropertyEditor} attached to the edited chart.
 * 
 */
public class ChartEditorWizard extends Wizard {

	private final Chart chart;
	private final GraphPart part;
	private final Map<String, Object> initialStatus;

	/**
	 * The chart editor wizard constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 */
	public ChartEditorWizard(Chart chart) {
		this(chart, null);
	}

	/**
	 * The chart editor wizard constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 * @param part
	 *          (can be <code>null</code>) The part corresponding to the edited chart.
	 */
	public ChartEditorWizard(Chart chart, GraphPart part) {
		super();
		this.chart = chart;
		this.part = part;

		setWindowTitle("Edit chart " + chart.getName());

		// copy the properties
		initialStatus = ChartUtils.serializer.convert(chart.getProperties_2());
	}

	@Override
	public void addPages() {
		addPage(new ChartEditorPage(chart, part));
	}

	@Override
	public boolean performFinish() {
		// Edits are applied live to the chart, so finishing only keeps them as they are.
		return true;
	}

	@Override
	public boolean performCancel() {
		try {
			// Cancel writes the snapshot back into the same properties object, undoing every live
			// edit.
			ChartUtils.serializer.restore(chart.getProperties_2(), initialStatus);
			return true;
		} catch (SerializeException e) {
			ErrorReport.report(e);
			// If the restore fails the error is reported and false is returned, so the wizard does
			// not close on a partial restore.
			return false;
		}
	}
}
