package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.IChartWithAxis;
import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * An wizard allowing the user to enter the properties of the axis
 */
public class AxisEditorWizard extends Wizard {

	private final Chart chart;
	private final SeriesPart part;
	/**
	 * One serialized property map per axis, taken at construction, in the chart's axis order, so
	 * cancelling can roll back edits.
	 */
	private final ImmutableList<Map<String, Object>> initialStatus;

	/**
	 * @param chart the chart to edit
	 * @param shell the parent shell
	 * @return the status of this dialog
	 */
	public static int open(final Chart chart, final Shell shell) {
		final AxisEditorWizard wizardEditor = new AxisEditorWizard(chart);
		final WizardDialog dialog = new WizardDialog(shell, wizardEditor);
		Wizards.setPageSizeToWide(dialog);
		return dialog.open();
	}

	/**
	 * Creates a new editor for the entire chart
	 * @param chart the chart to edit
	 */
	public AxisEditorWizard(final Chart chart) {
		this(chart, null);
	}

	/**
	 * Creates a new editor page for a single axis
	 * @param chart the chart to edit
	 * @param part the axis to focus on, with it's samples
	 */
	public AxisEditorWizard(final Chart chart, final SeriesPart part) {
		this.chart = chart;
		this.part = part;
		setWindowTitle("Edit chart " + chart.getName());
		final ImmutableList.Builder<Map<String, Object>> builder = ImmutableList.builder();
		// The chart must implement IChartWithAxis or this cast throws a ClassCastException.
		for (final ATableAxis axis : ((IChartWithAxis<?, ?>)chart).getAxis()) {
			builder.add(ChartUtils.serializer.convert(axis));
		}
		initialStatus = builder.build();
	}

	/**
	 * add the editor page.
	 */
	@Override
	public void addPages() {
		addPage(new AxisEditorPage(chart, part));
	}

	/**
	 * finish
	 * @return always true
	 */
	@Override
	public boolean performFinish() {
		return true;
	}

	/**
	 * restore the initial status of the axis
	 * @return true, or false if the restore failed
	 */
	@Override
	public boolean performCancel() {
		try {
			// The axis count is brought back first so that each saved map is paired with an axis
			// in the same position.
			restoreNumOfAxis();
			final Iterator<? extends ATableAxis> itSeries = ((IChartWithAxis<?, ?>)chart).getAxis().iterator();
			// Pairs axes and saved maps by position, stopping at whichever list runs out first.
			for (final Iterator<Map<String, Object>> iterator = initialStatus.iterator(); itSeries.hasNext() && iterator.hasNext();) {
				final ATableAxis series = itSeries.next();
				final Map<String, Object> properties = iterator.next();
				ChartUtils.serializer.restore(series, properties);
			}
		} catch (final SerializeException e) {
			ErrorReport.report(e);
			return false;
		}
		return true;
	}

	private <A extends ATableAxis> void restoreNumOfAxis() {
		@SuppressWarnings("unchecked")
		final IChartWithAxis<A, ?> chartWithAxis = (IChartWithAxis<A, ?>)chart;
		final List<A> axis = chartWithAxis.getAxis();
		// Surplus axes are removed from the end of the list, so the remaining axes keep their
		// positions; the live list shrinks with every removal.
		while (axis.size() > initialStatus.size()) {
			chartWithAxis.removeAxis(axis.get(axis.size() - 1));
		}
		while (axis.size() < initialStatus.size()) {
			// Missing axes are created fresh and get their values from the saved maps in
			// performCancel.
			chartWithAxis.addAxis(chartWithAxis.createAxis());
		}
	}
}
