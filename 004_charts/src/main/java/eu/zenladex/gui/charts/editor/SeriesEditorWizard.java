package eu.zenladex.gui.charts.editor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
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
 * Wizard to edit the series aspect of a chart, which lives on a unique page.
 * 
 * <p>
 * The implementation holds the initial properties of each series of the edited chart so that it can restore them if the
 * wizard is cancelled. This implementation is based on the chart series properties serialization.
 * 
 * <p>
 * The actual series editor is provided by the {@link AChartWithSeriesPropertyEditor} attached to the edited chart. Only
 * charts with multi-series (based on {@link ATableSeries}) use a <i>series editor</i>.
 * 
 */
public class SeriesEditorWizard extends Wizard {

	/**
	 * Helper method to open a series editor dialog.
	 * 
	 * @param chart
	 *          The chart whose series are edited.
	 * @param shell
	 *          The parent shell.
	 * @return The dialog result.
	 */
	static public int open(Chart chart, Shell shell) {
		SeriesEditorWizard wizardEditor = new SeriesEditorWizard(chart);

		WizardDialog dialog = new WizardDialog(shell, wizardEditor);
		Wizards.setPageSizeToWide(dialog);
		return dialog.open();
	}

	private final Chart chart;
	private final SeriesPart part;
	private final ImmutableList<Map<String, Object>> initialStatus;

	/**
	 * The chart series editor wizard constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 */
	public SeriesEditorWizard(Chart chart) {
		this(chart, null);
	}

	/**
	 * The chart series editor wizard constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 * @param part
	 *          (can be <code>null</code>) The part corresponding to the edited series.
	 */
	public SeriesEditorWizard(Chart chart, SeriesPart part) {
		super();
		this.chart = chart;
		this.part = part;

		setWindowTitle("Edit chart " + chart.getName());

		// copy the properties
		ImmutableList.Builder<Map<String, Object>> builder = ImmutableList.builder();
		// The cast assumes the chart implements IChartWithSeries and fails with ClassCastException
		// otherwise; one snapshot is taken per series, in list order.
		for (ATableSeries s : ((IChartWithSeries<?>) chart).getSeries()) {
			builder.add(ChartUtils.serializer.convert(s));
		}
		initialStatus = builder.build();
	}

	@Override
	public void addPages() {
		addPage(new SeriesEditorPage(chart, part));
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	@Override
	public boolean performCancel() {
		try {
			// The number of series must match the snapshot count before restoring, because
			// snapshots are matched to series only by position.
			restoreNumOfSeries();

			@SuppressWarnings("unchecked")
			Iterator<? extends ATableSeries> itSeries = ((IChartWithSeries<? extends ATableSeries>) chart)
					.getSeries().iterator();
			UnmodifiableIterator<Map<String, Object>> iterator = initialStatus.iterator();
			// The loop stops at the shorter sequence, so if the counts still differ the extra
			// series or snapshots are left untouched.
			while (itSeries.hasNext() && iterator.hasNext()) {
				ChartUtils.serializer.restore(itSeries.next(), iterator.next());
			}
			return true;
		} catch (SerializeException e) {
			ErrorReport.report(e);
			return false;
		}
	}

	/**
	 * Restore the initial number of series by adding/removing them if needed.
	 */
	private <S extends ATableSeries> void restoreNumOfSeries() {
		@SuppressWarnings("unchecked")
		IChartWithSeries<S> chartWithSeries = (IChartWithSeries<S>) chart;
		List<S> series = chartWithSeries.getSeries();
		// Surplus series are removed from the end of the list, so the series that were there
		// keep their positions. With 5 series and 3 snapshots, the last two are dropped.
		while (series.size() > initialStatus.size()) {
			chartWithSeries.removeSeries(series.get(series.size() - 1));
		}
		// Missing series are appended as fresh ones and then overwritten by their snapshots in
		// performCancel.
		while (series.size() < initialStatus.size()) {
			chartWithSeries.addSeries(chartWithSeries.createSeries());
		}
	}
}
