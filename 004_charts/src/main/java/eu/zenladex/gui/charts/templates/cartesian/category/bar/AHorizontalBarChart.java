/*
 * Builds a horizontal bar figure whose categories are the distinct values of one column over a
 * view's masked rows, and connects every series of the chart to table-backed content, selection
 * and graph providers. createGraph creates the figure and fills its categories. It then registers
 * a listener that refills them when the referenced table changes, and finally calls
 * configureFigure for the series. getAxisContribution collects value columns for the axis overlay
 * from the X axis, because values run horizontally here. If the table manager block is missing,
 * the error is reported and the figure is left without categories or configured series.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.ColumnReferenceManager;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphHorizontal;
import eu.zenladex.gui.plot.cartesian.category.bar.HorizontalBarSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableValuesComparator;

import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

public abstract class AHorizontalBarChart<T extends Comparable<?>> extends ABarChart<T> {

	@Override
	protected Class<? extends AChartPropertyEditor> getEditorType() {
		return HorizontalBarChartPropertyEditor.class;
	}

	/**
	 * SeriesManager calls the callback below once for each chart series together with its plotted
	 * series; when the table manager block cannot be found, the error is reported and no series
	 * are set up.
	 */
	protected void configureFigure(final BarGraphHorizontal<T> chart) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.Configure<BarTableSeries, HorizontalBarSeries<?, ?, T>> config = new SeriesManager.Configure<BarTableSeries, HorizontalBarSeries<?, ?, T>>() {

				@SuppressWarnings("unchecked")
				@Override
				public void configure(BarTableSeries cs, HorizontalBarSeries<?, ?, T> s) {
					// Narrowed to IView inputs and Row elements because the table content and
					// selection providers set next work on those types.
					HorizontalBarSeries<IView, Row, T> series = (HorizontalBarSeries<IView, Row, T>) s;
					series.setContentProvider(TableContentProvider.s);
					// Each series gets its own selection provider over the chart's shared
					// synchRef, selectedRows and highlightedRows, so all series reflect one
					// selection state.
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					series.setGraphProvider(new HorizontalBarTableGraphProvider<>(cs, graphConfiguration));
				}
			};
			SeriesManager.setup(tableManager, this, chart, config);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public GraphFigure createGraph(Composite parent) {
		Comparator<T> comparator = new TableValuesComparator();
		@SuppressWarnings("unchecked")
		final BarGraphHorizontal<T> graph = new BarGraphHorizontal<>(parent, graphConfiguration, comparator);
		try {
			ITableManager mgr = ProjectUtils.getBlock(ITableManager.class);
			// Tracks the column named by columnComparator; registering it with the graph ties its
			// disposal to the figure.
			final ColumnReferenceManager comparatorManager = new ColumnReferenceManager(mgr, columnComparator);
			graph.addElementToDispose(comparatorManager);
			comparatorManager.addTableReferenceListener(new ITableReferenceListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void tableChanged() {
					IColumn<T> column = (IColumn<T>) comparatorManager.getColumn();
					if (column == null) {
						graph.setCategories(ImmutableList.<T> of());
					} else {
						IView view = comparatorManager.getView();
						// Each masked row contributes its value in the column and duplicates are
						// dropped, so rows holding A, B, A give the two categories A and B.
						graph.setCategories(JavaUtils.copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(), row -> column.get(row))));
					}
				}
			});
			// The same computation runs once here so the figure has categories before any table
			// change is signalled.
			@SuppressWarnings("unchecked")
			IColumn<T> column = (IColumn<T>) comparatorManager.getColumn();
			if (column == null) {
				graph.setCategories(ImmutableList.<T> of());
			} else {
				IView view = comparatorManager.getView();
				graph.setCategories(JavaUtils.copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(), row -> column.get(row))));
			}
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
		graph.setFont(parent.getFont());
		configureFigure(graph);
		return graph;
	}

	/**
	 * Only the X axis yields contributions because it carries the values; any other active part
	 * returns an empty list. A series is skipped when its table or view is unresolved, its values
	 * name is null or empty, or no column has that name; every other series adds its values
	 * column, labelled with the series name.
	 */
	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
			for (BarTableSeries s : getSeries()) {
				TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				if ((table == null) || (view == null)) {
					// Disposed on this skip path as well as after the normal path, so no
					// per-series reference manager outlives one loop pass.
					referenceManager.dispose();
					continue;
				}
				IColumn<?> column = null;
				if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getValues())) {
					column = table.getColumn(s.getValues());
				}
				if (column != null) {
					builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
				}
				referenceManager.dispose();
			}
			return builder.build();
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			// A missing table manager is reported and gives an empty contribution list instead of
			// an exception.
			return ImmutableList.of();
		}
	}
}
