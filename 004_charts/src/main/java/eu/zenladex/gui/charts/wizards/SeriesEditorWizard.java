/*
 * Lets the user edit a chart's series in a one-page wizard and undo it all on cancel. The
 * constructor records the top-level series in order, the sub-series of each series container when
 * the chart has sub-series, the properties of every series and sub-series, and the annotations of
 * every series viewer. Finishing disposes series dropped from the chart or from an initial
 * container. Cancelling restores the top level and then each initial container, re-adding dropped
 * series, disposing new ones and putting back order, properties and annotations.
 */
package eu.zenladex.gui.charts.wizards;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.IChartWithSubSeries;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.library.IWithSeries;
import eu.zenladex.gui.charts.library.series.ATableSeriesViewer;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.plot.annotations.AnnotationModel;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class SeriesEditorWizard extends Wizard {

	/**
	 * Opens the wizard with no selected part in a widened dialog and returns the code from
	 * WizardDialog.open.
	 */
	public static int open(Chart chart, Shell shell) {
		SeriesEditorWizard wizardEditor = new SeriesEditorWizard(chart);
		WizardDialog dialog = new WizardDialog(shell, wizardEditor);
		Wizards.setPageSizeToWide(dialog);
		return dialog.open();
	}

	private final Chart																				chart;
	private final SeriesPart																		part;

	private final ImmutableList<ITableSeries>														initialSeries;
	/**
	 * Keyed by the series containers present at construction; empty unless the chart implements
	 * IChartWithSubSeries.
	 */
	private final ImmutableMap<ITableSeriesWithSeries<ITableSeries>, List<ITableSeries>>			initialSubSeries;
	private final ImmutableMap<ITableSeries, Map<String, Object>>									initialStatus;
	/**
	 * Annotation lists per series viewer, stored as returned by getAnnotations when the wizard was
	 * built.
	 */
	private final ImmutableMap<ATableSeriesViewer<?, ?, ?>, ImmutableList<? extends AnnotationModel<?>>>	initialAnnotations;

	/**
	 * Constructor without any part selected
	 */
	public SeriesEditorWizard(Chart chart) {
		this(chart, null);
	}

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
	 */
	public SeriesEditorWizard(Chart chart, SeriesPart part) {
		this.chart = chart;
		this.part = part;

		setWindowTitle("Edit chart " + chart.getName());

		ImmutableList.Builder<ITableSeries> seriesBuilder = ImmutableList.builder();
		ImmutableMap.Builder<ITableSeriesWithSeries<ITableSeries>, List<ITableSeries>> subSeriesBuilder = ImmutableMap.builder();
		ImmutableMap.Builder<ITableSeries, Map<String, Object>> statusBuilder = ImmutableMap.builder();
		ImmutableMap.Builder<ATableSeriesViewer<?, ?, ?>, ImmutableList<? extends AnnotationModel<?>>>
				annotationsBuilder = ImmutableMap.builder();

		// The chart must implement IChartWithSeries, or this cast throws before any snapshot is
		// made.
		for (ITableSeries seriesItem : ((IChartWithSeries<ITableSeries>) chart).getSeries()) {
			seriesBuilder.add(seriesItem);
			statusBuilder.put(seriesItem, EditorUtils.saveStatus(seriesItem));

			if (chart instanceof IChartWithSubSeries && seriesItem instanceof ITableSeriesWithSeries<?>) {
				@SuppressWarnings("unchecked")
				ITableSeriesWithSeries<ITableSeries> sws = (ITableSeriesWithSeries<ITableSeries>) seriesItem;
				// The sub-series list is copied so later additions or removals on the container do
				// not change the recorded order.
				subSeriesBuilder.put(sws, ImmutableList.copyOf(sws.getSeries()));

				for (ITableSeries subSeries : sws.getSeries()) {
					// statusBuilder and annotationsBuilder receive both series and sub-series, so
					// each object must appear only once in the whole tree, since
					// ImmutableMap.Builder.build throws IllegalArgumentException on a duplicate
					// key.
					statusBuilder.put(subSeries, EditorUtils.saveStatus(subSeries));
					saveAnnotations(annotationsBuilder, subSeries);
				}
			}

			saveAnnotations(annotationsBuilder, seriesItem);
		}

		initialSeries = seriesBuilder.build();
		initialSubSeries = subSeriesBuilder.build();
		initialStatus = statusBuilder.build();
		initialAnnotations = annotationsBuilder.build();
	}

	private static void saveAnnotations(ImmutableMap.Builder<ATableSeriesViewer<?, ?, ?>, ImmutableList<? extends AnnotationModel<?>>> annotationsBuilder,
			ITableSeries seriesItem) {
		// Only ATableSeriesViewer instances carry annotations; other series are skipped and get no
		// entry.
		if (seriesItem instanceof ATableSeriesViewer<?, ?, ?>) {
			ATableSeriesViewer<?, ?, ?> viewer = (ATableSeriesViewer<?, ?, ?>) seriesItem;
			annotationsBuilder.put(viewer, viewer.getAnnotations());
		}
	}

	@Override
	public void addPages() {
		addPage(new SeriesEditorPage(chart, part));
	}

	@Override
	public boolean performFinish() {
		IChartWithSeries<ITableSeries> chartWithSeries = (IChartWithSeries<ITableSeries>) chart;
		// Top-level series are handled first, then the sub-series of each container that existed
		// when the wizard opened; series added during editing are kept.
		dispose(chartWithSeries, initialSeries);

		if (chartWithSeries instanceof IChartWithSubSeries) {
			for (Map.Entry<ITableSeriesWithSeries<ITableSeries>, List<ITableSeries>> entry : initialSubSeries.entrySet()) {
				dispose(entry.getKey(), entry.getValue());
			}

		}
		return true;
	}

	@Override
	public boolean performCancel() {
		try {
			IChartWithSeries<ITableSeries> chartWithSeries = (IChartWithSeries<ITableSeries>) chart;
			// The top-level restore runs first, so every key of initialSubSeries is back on the
			// chart with its saved properties before its own sub-series are restored.
			restore(chartWithSeries, initialSeries);

			if (chartWithSeries instanceof IChartWithSubSeries) {
				for (Map.Entry<ITableSeriesWithSeries<ITableSeries>, List<ITableSeries>> entry : initialSubSeries.entrySet()) {
					restore(entry.getKey(), entry.getValue());
				}
			}
			return true;
		} catch (SerializeException e) {
			// Returning false refuses the cancel and keeps the dialog open.
			ErrorReport.report(e);
			return false;
		}
	}

	private <S extends ITableSeries> void dispose(IWithSeries<S> container, List<S> initialSeries) {
		ImmutableSet<S> oldSet = ImmutableSet.copyOf(initialSeries);
		ImmutableSet<S> newSet = ImmutableSet.copyOf(container.getSeries());

		for (S removed : Sets.difference(oldSet, newSet)) {
			removed.dispose();
		}
	}

	/**
	 * Works for the chart and for any series container alike through IWithSeries. After the two
	 * difference loops the container holds exactly the initial series, so initialStatus has an
	 * entry for each one restored below.
	 */
	private <S extends ITableSeries> void restore(IWithSeries<S> container, List<S> initialSeries) {
		ImmutableSet<S> oldSet = ImmutableSet.copyOf(initialSeries);
		ImmutableSet<S> newSet = ImmutableSet.copyOf(container.getSeries());
		for (S removed : Sets.difference(oldSet, newSet)) {
			container.addSeries(removed);
		}

		for (S added : Sets.difference(newSet, oldSet)) {
			container.removeSeries(added);
			added.dispose();
		}

		restoreSeriesOrder(container, initialSeries);
		for (S seriesItem : container.getSeries()) {
			ChartUtils.serializer.restore(seriesItem, initialStatus.get(seriesItem));
			// Annotations are reset only for viewers; each viewer here was recorded at
			// construction, so its saved list exists.
			if (seriesItem instanceof ATableSeriesViewer<?, ?, ?>) {
				restoreAnnotations((ATableSeriesViewer<?, ?, ?>) seriesItem);
			}
		}
	}

	/**
	 * The cast only changes the generic type of the saved list, which was stored for this same
	 * viewer.
	 */
	private <AP extends AnnotationProperties> void restoreAnnotations(ATableSeriesViewer<AP, ?, ?> series) {
		@SuppressWarnings("unchecked")
		List<? extends AnnotationModel<AP>> annotations = (List<? extends AnnotationModel<AP>>) initialAnnotations.get(series);
		series.setAnnotations(annotations);
	}

	/**
	 * Uses the same two-way bubble sort as for axes. For ordering [S1, S2, S3] and current [S2,
	 * S3, S1], with moveSeriesDown moving a series one place later, the forward pass gives [S2,
	 * S1, S3], the backward pass gives [S1, S2, S3], and the next forward pass moves nothing and
	 * ends the loop.
	 */
	private static <S extends ITableSeries> void restoreSeriesOrder(IWithSeries<S> container, List<S> ordering) {
		// Every comparison reads this list again after moves, so it must reflect each
		// moveSeriesDown for the loop to end.
		List<S> series = container.getSeries();
		while (true) {
			boolean swapped = false;
			for (int i = 0; i <= series.size() - 2; i++) {
				if (ordering.indexOf(series.get(i)) > ordering.indexOf(series.get(i + 1))) {
					container.moveSeriesDown(series.get(i));
					swapped = true;
				}
			}

			if (swapped) {
				swapped = false;
				for (int i = series.size() - 2; i >= 0; i--) {
					if (ordering.indexOf(series.get(i)) > ordering.indexOf(series.get(i + 1))) {
						container.moveSeriesDown(series.get(i));
						swapped = true;
					}
				}

				if (!swapped) {
					return;
				}
			} else {
				return;
			}
		}
	}

}
