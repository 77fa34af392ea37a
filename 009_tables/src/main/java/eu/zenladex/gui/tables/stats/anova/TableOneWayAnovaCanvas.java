/*
 * Builds an SWT view for a one-way analysis of variance over the columns of a tabular data view,
 * treating each checked column as a group. A shared inner model holds the selected columns, the
 * per-column value analyses and the significance level. Checking a column edits that set and calls
 * update. update feeds the selection to a box chart whose content provider computes and stores
 * each column's analysis, then refreshes the column list, recomputes the totals and rewrites the
 * results and report tables. The significance spinner only changes the level and rewrites the
 * report, and all widgets are built before the constructor runs the first update.
 */
package eu.zenladex.gui.tables.stats.anova;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.box.Box2D;
import eu.zenladex.gui.plot.series.box.Box2DGraphProvider;
import eu.zenladex.gui.plot.series.box.BoxSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.utils.ValueAnalysis;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.math3.distribution.FDistribution;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableOneWayAnovaCanvas {

	/**
	 * Shared by every listener and provider below; it is the only place the selection, analyses,
	 * level and totals live.
	 */
	private final DataAnalysisModel model;

	protected Composite parent;
	private CartesianGraph graph;
	private BoxSeries<Set<IColumn<?>>, Box2D> series;
	private CheckboxTableViewer columnViewer;
	protected Table resultsTable;
	protected Table reportTable;

	/**
	 * Every column of the view starts selected, so the first update analyses and tests all of
	 * them.
	 */
	public TableOneWayAnovaCanvas(Composite prnt, IView data) {
		this.model = new DataAnalysisModel(data);
		setMainWidgets(prnt);
		update();
	}

	public Composite getMainComposite() {
		return parent;
	}

	/**
	 * The left side stacks the column list over the results table; the right side is a two-column
	 * grid where the chart and report span both cells and the label and spinner share one row. All
	 * widgets must exist before update, which touches each of them.
	 */
	private void setMainWidgets(Composite prnt) {
		parent = new Composite(prnt, SWT.DOUBLE_BUFFERED);
		parent.setLayout(new GridLayout());

		final SashForm sash = new SashForm(parent, SWT.HORIZONTAL | SWT.DOUBLE_BUFFERED);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		sash.setLayout(new FillLayout());
		sash.setSashWidth(2);

		final Composite leftComposite = new Composite(sash, SWT.DOUBLE_BUFFERED);
		leftComposite.setLayout(new GridLayout(1, true));

		final Composite rightComposite = new Composite(sash, SWT.DOUBLE_BUFFERED);
		rightComposite.setLayout(new GridLayout(2, false));

		initColumnsTable(leftComposite);
		initResultsTable(leftComposite);
		initChart(rightComposite);
		initAlfaText(rightComposite);
		initReportTable(rightComposite);
	}

	// Table
	private void initColumnsTable(Composite parent) {
		final Composite columnsComp = new Composite(parent, SWT.NONE);
		columnsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		TableColumnLayout layout = new TableColumnLayout();
		columnsComp.setLayout(layout);

		columnViewer = CheckboxTableViewer.newCheckList(columnsComp, SWT.FULL_SELECTION | SWT.BORDER);
		columnViewer.getTable().setHeaderVisible(true);
		columnViewer.getTable().setLinesVisible(true);
		// Check marks mirror the model rather than widget state, so a refresh after a model change
		// redraws them.
		columnViewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isChecked(Object element) {
				return model.getSelectedColumns().contains(element);
			}

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}
		});
		columnViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				@SuppressWarnings("unchecked")
				IColumn<?> column = (IColumn<?>) event.getElement();
				// The set is edited in place through the live reference the model returns, then
				// update recomputes everything from it.
				if (event.getChecked())
					model.getSelectedColumns().add(column);
				else
					model.getSelectedColumns().remove(column);
				update();
			}
		});

		TableViewerColumn col = new TableViewerColumn(columnViewer, SWT.NONE);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				@SuppressWarnings("unchecked")
				IColumn<?> col = (IColumn<?>) element;
				return col.getName();
			}
		});
		TableColumn column = col.getColumn();
		column.setText("Name");
		layout.setColumnData(column, new ColumnWeightData(50, 50, true));

		col = new TableViewerColumn(columnViewer, SWT.NONE);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				@SuppressWarnings("unchecked")
				IColumn<?> col = (IColumn<?>) element;
				// Blank for unchecked columns and for columns whose entry is still the null stored
				// by the model constructor.
				if (model.getSelectedColumns().contains(col) && model.get(col) != null)
					return String.valueOf(model.get(col).mean);
				else
					return null;
			}
		});
		column = col.getColumn();
		column.setText("Mean Value");
		layout.setColumnData(column, new ColumnWeightData(50, 50, true));

		col = new TableViewerColumn(columnViewer, SWT.NONE);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				@SuppressWarnings("unchecked")
				IColumn<?> col = (IColumn<?>) element;
				if (model.getSelectedColumns().contains(col) && model.get(col) != null)
					return String.valueOf(model.get(col).sumOfSquares);
				else
					return null;
			}
		});
		column = col.getColumn();
		column.setText("Within Sum of Square");
		layout.setColumnData(column, new ColumnWeightData(50, 50, true));

		columnViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Rows are all view columns, checked or not; only the checked ones take part in the test.
		columnViewer.setInput(model.getView().getColumns());
	}

	// Graph
	private void initChart(Composite prnt) {
		final Composite chartCompo = new Composite(prnt, SWT.DOUBLE_BUFFERED);
		chartCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		chartCompo.setLayout(new FillLayout());

		graph = new CartesianGraph(chartCompo);
		graph.getProperties().getAxisX().setAxisName("Columns");
		graph.getProperties().getAxisY().setAxisName("Domain and Average values");
		graph.getProperties().getAxisX().setGridStyle(LineStyle.NONE);
		graph.getProperties().getAxisY().setGridStyle(LineStyle.NONE);
		graph.getProperties().getLegend().setVisible(false);

		series = new BoxSeries<>(graph);
		series.setContentProvider(new IContentProvider<Set<IColumn<?>>, Box2D>() {
			@Override
			public void inputChanged(Set<IColumn<?>> oldInput, Set<IColumn<?>> newInput) {
			}

			@Override
			public List<Box2D> getElements(Set<IColumn<?>> columns) {
				ImmutableList.Builder<Box2D> builder = new ImmutableList.Builder<Box2D>();
				for (IColumn<?> viewCol : columns) {
					ValueAnalysis analysis = new ValueAnalysis(
							viewCol.getValuesAsDoubleArray(model.getView().getMaskedRows()));
					model.put(viewCol, analysis);
					// Each box runs from the column's minimum to its maximum, with the mean as its
					// middle value.
					builder.add(new Box2D(viewCol.getName(), analysis.min, analysis.mean, analysis.max));
				}
				return builder.build();
			}
		});
		series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider());
		series.setGraphProvider(new Box2DGraphProvider());
		graph.add(series);
	}

	// Results
	private void initResultsTable(Composite prnt) {
		resultsTable = new Table(prnt, SWT.FULL_SELECTION | SWT.BORDER);
		resultsTable.setHeaderVisible(true);
		resultsTable.setLinesVisible(true);

		TableColumn mainCol = new TableColumn(resultsTable, SWT.NONE);
		mainCol.setText("Description");
		mainCol.pack();
		TableColumn col = new TableColumn(resultsTable, SWT.NONE);
		col.setText("Value");
		col.pack();

		// Row order here fixes the indices 0 to 4 that updateResultsTable writes to.
		new TableItem(resultsTable, SWT.NONE).setText(0, "Total Mean");
		new TableItem(resultsTable, SWT.NONE).setText(0, "Between Sum of Squares");
		new TableItem(resultsTable, SWT.NONE).setText(0, "Mean Between Sum of Squares");
		new TableItem(resultsTable, SWT.NONE).setText(0, "Within Sum of Squares");
		new TableItem(resultsTable, SWT.NONE).setText(0, "Mean Within Sum of Squares");

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Measured after the rows are added, so the layout keeps all five rows visible.
		layoutData.minimumHeight = resultsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		resultsTable.setLayoutData(layoutData);
	}

	private void initAlfaText(Composite prnt) {
		Label lbl1 = new Label(prnt, SWT.WRAP);
		lbl1.setText("F-Test Acceptance Threshold (%)");
		lbl1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		final Spinner spinner = new Spinner(prnt, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// Selection 50 with 3 digits displays 0.050, a level of 0.05; the maximum 1000 displays
		// 1.000.
		spinner.setValues(50, 0, 1000, 3, 1, 10);

		spinner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Double val;
				try {
					// The text is parsed rather than the selection, with commas turned into dots
					// so a decimal comma still parses; text that still fails leaves the level
					// unchanged.
					val = Double.valueOf(spinner.getText().replace(',', '.'));
				} catch (NumberFormatException ex) {
					return;
				}
				// Out-of-range values fall back to 0.05, and the spinner is reset to match.
				if (val < 0 || val > 1) {
					val = 0.05;
					spinner.setSelection(50);
				}
				model.setAlfa(val);
				// Only the threshold depends on the level, so the analyses and the results table
				// are not recomputed.
				updateReportTable();
			}
		});
	}


	// Report
	private void initReportTable(Composite prnt) {
		reportTable = new Table(prnt, SWT.FULL_SELECTION | SWT.BORDER);
		reportTable.setHeaderVisible(true);
		reportTable.setLinesVisible(true);

		TableColumn mainCol = new TableColumn(reportTable, SWT.NONE);
		mainCol.setText("Description");
		mainCol.pack();
		TableColumn col = new TableColumn(reportTable, SWT.NONE);
		col.setText("Value");
		col.pack();

		new TableItem(reportTable, SWT.NONE).setText(0, "F-Test threshold value");
		new TableItem(reportTable, SWT.NONE).setText(0, "F-Ratio computed value");

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		layoutData.minimumHeight = reportTable.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		reportTable.setLayoutData(layoutData);
	}

	// UPDATE
	private void update() {
		// Chart categories and series input come from the same set, so the categories and boxes
		// are built from one iteration of it.
		Set<IColumn<?>> selectedColumns = model.getSelectedColumns();
		ImmutableList<Object> columnNames = ImmutableList
				.copyOf(selectedColumns.stream().map(c -> c.getName()).collect(Collectors.toList()));
		graph.setCategoriesX(columnNames);
		// series.setInput hands the selection to the content provider that stores each column's
		// analysis; the column list refresh and computeResults both read those stored analyses, so
		// they come after it.
		series.setInput(selectedColumns);
		columnViewer.refresh();
		model.computeResults();
		updateResultsTable();
		updateReportTable();
	}

	private void updateResultsTable() {
		resultsTable.getItem(0).setText(1, String.valueOf(model.totMean));
		resultsTable.getItem(1).setText(1, String.valueOf(model.totBetweenSquared));
		// Mean square between divides by k - 1, where k is the number of checked groups; with one
		// group the divisor is zero and the double division shows Infinity or NaN. For example, k
		// = 3 and a between sum of 30 gives 15.
		resultsTable.getItem(2).setText(1, String.valueOf(model.totBetweenSquared / (model.activeGroups - 1)));
		resultsTable.getItem(3).setText(1, String.valueOf(model.totWithinSquared));
		// Mean square within divides by N - k, where N counts all values in the checked columns;
		// for example, N = 30 and k = 3 gives 27.
		resultsTable.getItem(4)
				.setText(1, String.valueOf(model.totWithinSquared / (model.totContributors - model.activeGroups)));
	}

	private void updateReportTable() {
		double ftest = Double.NaN, freal = Double.NaN;
		// With fewer than two groups, or no more values than groups, there are not enough degrees
		// of freedom to build the distribution, so both cells show NaN.
		if (model.activeGroups > 1 && model.totContributors > model.activeGroups) {
			FDistribution Fdistribution = new FDistribution(
					model.activeGroups - 1, model.totContributors - model.activeGroups);
			// The threshold is the F quantile at 1 - alfa with k - 1 and N - k degrees of freedom;
			// for k = 3, N = 30 and alfa 0.05 that is the 95th percentile of F(2, 27), about 3.35.
			ftest = Fdistribution.inverseCumulativeProbability(1 - model.getAlfa());
			// The F-ratio is mean square between over mean square within, the same quotients shown
			// in the results table; a ratio above the threshold means the group means differ at
			// level alfa.
			freal = (model.totBetweenSquared / (model.activeGroups - 1))
					/ (model.totWithinSquared / (model.totContributors - model.activeGroups));
		}
		reportTable.getItem(0).setText(1, String.valueOf(ftest));
		reportTable.getItem(1).setText(1, String.valueOf(freal));
	}

	/**
	 * Non-static, so each canvas owns one; its total fields are read directly by the table updates
	 * and hold current values only after computeResults.
	 */
	private class DataAnalysisModel {
		private final IView view;
		/**
		 * Returned by reference, so the check listener edits it directly; as a hash set, its
		 * iteration order is unspecified.
		 */
		private final Set<IColumn<?>> selectedColumns = Sets.<IColumn<?>>newHashSet();
		/**
		 * Keys for every view column exist from the start, with null values until the chart
		 * provider stores an analysis.
		 */
		private final HashMap<IColumn<?>, ValueAnalysis> analysisVals = Maps.newHashMap();
		/**
		 * Significance level as a fraction between 0 and 1, matching the spinner's three decimal
		 * digits.
		 */
		private double alfa = .05;
		// compute
		protected double totMean;
		protected double totBetweenSquared;
		protected double totWithinSquared;
		protected int totContributors;
		protected int activeGroups;


		DataAnalysisModel(IView dataView) {
			view = dataView;
			for (IColumn<?> column : dataView.getColumns()) {
				selectedColumns.add(column);
				analysisVals.put(column, null);
			}
		}

		public IView getView() {
			return view;
		}

		public Set<IColumn<?>> getSelectedColumns() {
			return selectedColumns;
		}

		protected void put(IColumn<?> key, ValueAnalysis value) {
			analysisVals.put(key, value);
		}

		protected ValueAnalysis get(IColumn<?> key) {
			return analysisVals.get(key);
		}

		protected double getAlfa() {
			return alfa;
		}

		protected void setAlfa(double alfa) {
			this.alfa = alfa;
		}

		/**
		 * Needs an analysis stored for every selected column, since each loop reads fields of the
		 * entry with no null check.
		 */
		protected void computeResults() {
			totMean = 0;
			totBetweenSquared = 0;
			totWithinSquared = 0;
			totContributors = 0;
			activeGroups = 0;
			for (IColumn<?> column : selectedColumns) {
				final ValueAnalysis data = analysisVals.get(column);

				activeGroups++;
				// Weighting by numValues makes the sum equal the grand total of all values, so
				// dividing by N below gives the grand mean.
				totMean += data.mean * data.numValues;
				totWithinSquared += data.sumOfSquares;
				totContributors += data.numValues;
			}
			// This is the average of the group means, weighted by group size. With no
			// selected groups it becomes 0.0 / 0, which is NaN.
			totMean /= totContributors;

			for (IColumn<?> column : selectedColumns) {
				final ValueAnalysis data = analysisVals.get(column);
				double tmp = (data.mean - totMean);
				// The between sum of squares weights each squared deviation of a group mean from
				// the grand mean by group size; for groups of 2 and 3 values with means 4 and 9,
				// the grand mean is (8 + 27) / 5 = 7, and this gives 2 * 9 + 3 * 4 = 30.
				totBetweenSquared += data.numValues * tmp * tmp;
			}
		}
	}
}
