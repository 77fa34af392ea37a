/*
 * Computes and shows how one numeric column of a view correlates with each other numeric column
 * over the view's masked rows. The constructor builds the widgets once: a table in the left pane
 * of a sash and a bar chart with three series in the right pane. Nothing is computed until
 * setViewColumn accepts a Double or Integer column and calls update. update rebuilds the table
 * rows and hands trimmed coefficient arrays to the three series. Table rows and bars share the
 * same 1-based IDs, so row N matches the bars at x = N.
 */
package eu.zenladex.gui.tables.stats.stats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.bar.Bar2D;
import eu.zenladex.gui.plot.series.bar.Bar2DGraphProvider;
import eu.zenladex.gui.plot.series.bar.VerticalBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianTooltipTool;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.matrix.Matrix;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableCorrelationCanvas {

	protected IView						dataView;
	/**
	 * The reference column; update leaves it out of the compared columns by object identity.
	 */
	protected IColumn<?>					columnView;
	protected Composite					parent;
	protected Table						correlationTable;
	protected String						oldColName			= null;
	protected String						oldDstrName			= null;
	private CartesianGraph					graph;
	private VerticalBarSeries<Double[], Bar2D<Integer>>	pearsonSeries;
	private VerticalBarSeries<Double[], Bar2D<Integer>>	kendallSeries;
	private VerticalBarSeries<Double[], Bar2D<Integer>>	spearmanSeries;

	public TableCorrelationCanvas(Composite prnt, IView data, IColumn<?> column) {
		dataView = data;
		columnView = column;
		setMainWidgets(prnt);

	}
	
	/**
	 * For any kind other than exactly Double or Integer, this returns false and keeps the current
	 * column, table and chart. The column must be non-null, since its kind is read first.
	 */
	public boolean setViewColumn(IColumn<?> column) {
		Class<?> knd = column.getKind();
		if (!knd.equals(Double.class) && !knd.equals(Integer.class)) return false;
		columnView = column;
		update();
		return true;
	}
	
	public Composite getMainComposite() {
		return parent;
	}




	/**
	 * The horizontal sash splits the area into two panes: compo1 receives the table and compo2 the
	 * chart.
	 */
	private void setMainWidgets(final Composite prnt) {
		parent = new Composite(prnt, SWT.DOUBLE_BUFFERED);
		parent.setLayout(new GridLayout());

		final SashForm sash = new SashForm(parent, SWT.DOUBLE_BUFFERED | SWT.HORIZONTAL);
		sash.setSashWidth(2);
		sash.setLayout(new FillLayout());
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Composite compo1 = new Composite(sash, SWT.DOUBLE_BUFFERED);
		compo1.setLayout(new GridLayout());
		compo1.setLayout(new GridLayout(1, true));

		final Composite compo2 = new Composite(sash, SWT.DOUBLE_BUFFERED);
		compo2.setLayout(new GridLayout());
		compo2.setLayout(new GridLayout(1, true));
		

		
		this.initCorrelationTable(compo1);
		this.initCorrelationChart(compo2);
		
		
	}
	
	private void initCorrelationChart(Composite parent) {

		// The chart fills the right pane. Only the Y axis gets grid lines, while the X axis labels
		// the column IDs.
		this.graph = new CartesianGraph(parent);
		this.graph.getCanvas().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.graph.getProperties().getAxisX().setGridStyle(LineStyle.NONE);
		this.graph.getProperties().getAxisY().setGridStyle(LineStyle.SOLID);

		this.graph.getProperties().getAxisX().setAxisName("Column IDs");
		this.graph.getProperties().getAxisX().setFormatPattern(JavaUtils.generateFormatString(0, false, false));
		
		this.graph.getProperties().getAxisY().setAxisName("Correlation Values");

		final CartesianTooltipTool tooltipTool = new CartesianTooltipTool(this.graph, false);
		this.graph.setDefaultTool(tooltipTool);
		tooltipTool.enable();
		
		// Each of the three series takes a Double[] of coefficients and maps index i to a bar at x
		// = i + 1 with that value as height, so index 0 draws at ID 1. A null array gives no bars.
		// The Pearson, Kendall and Spearman series differ only in name and fill colour: red, green
		// and blue.
		this.pearsonSeries = new VerticalBarSeries<Double[], Bar2D<Integer>>(this.graph);
		this.pearsonSeries.setContentProvider(new IContentProvider<Double[], Bar2D<Integer>>() {

			@Override
			public void inputChanged(final Double[] oldInput, final Double[] newInput) {}
			@Override
			public List<Bar2D<Integer>> getElements(final Double[] inputElement) {
				if (inputElement == null) return ImmutableList.of();
				final List<Bar2D<Integer>> barElements = Lists.newLinkedList();
				for (int i = 0; i < inputElement.length; i++) {
					barElements.add(new Bar2D<Integer>(i + 1, inputElement[i]));
				}
				return barElements;
			}});
		this.pearsonSeries.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider());
		this.pearsonSeries.setGraphProvider(new Bar2DGraphProvider());
		
		this.pearsonSeries.getProperties().setName("Pearson");
		this.pearsonSeries.getProperties().setMarkerFillColor(RGB.red());
		this.pearsonSeries.getProperties().setMarkerBorderColor(RGB.black());
		this.pearsonSeries.getProperties().setMarkerBorderStyle(LineStyle.SOLID);

		this.graph.add(this.pearsonSeries);

		this.kendallSeries = new VerticalBarSeries<Double[], Bar2D<Integer>>(this.graph);
		this.kendallSeries.setContentProvider(new IContentProvider<Double[], Bar2D<Integer>>() {

			@Override
			public void inputChanged(final Double[] oldInput, final Double[] newInput) {}
			@Override
			public List<Bar2D<Integer>> getElements(final Double[] inputElement) {
				if (inputElement == null) return ImmutableList.of();
				final List<Bar2D<Integer>> barElements = Lists.newLinkedList();
				for (int i = 0; i < inputElement.length; i++) {
					barElements.add(new Bar2D<Integer>(i + 1, inputElement[i]));
				}
				return barElements;
			}});
		this.kendallSeries.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider());
		this.kendallSeries.setGraphProvider(new Bar2DGraphProvider());
		
		this.kendallSeries.getProperties().setName("Kendall");
		this.kendallSeries.getProperties().setMarkerFillColor(RGB.green());
		this.kendallSeries.getProperties().setMarkerBorderColor(RGB.black());
		this.kendallSeries.getProperties().setMarkerBorderStyle(LineStyle.SOLID);

		this.graph.add(this.kendallSeries);

		this.spearmanSeries = new VerticalBarSeries<Double[], Bar2D<Integer>>(this.graph);
		this.spearmanSeries.setContentProvider(new IContentProvider<Double[], Bar2D<Integer>>() {

			@Override
			public void inputChanged(final Double[] oldInput, final Double[] newInput) {}
			@Override
			public List<Bar2D<Integer>> getElements(final Double[] inputElement) {
				if (inputElement == null) return ImmutableList.of();
				final List<Bar2D<Integer>> barElements = Lists.newLinkedList();
				for (int i = 0; i < inputElement.length; i++) {
					barElements.add(new Bar2D<Integer>(i + 1, inputElement[i]));
				}
				return barElements;
			}});
		this.spearmanSeries.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider());
		this.spearmanSeries.setGraphProvider(new Bar2DGraphProvider());
		
		this.spearmanSeries.getProperties().setName("Spearman");
		this.spearmanSeries.getProperties().setMarkerFillColor(RGB.blue());
		this.spearmanSeries.getProperties().setMarkerBorderColor(RGB.black());
		this.spearmanSeries.getProperties().setMarkerBorderStyle(LineStyle.SOLID);

		this.graph.add(this.spearmanSeries);

	}

	private void initCorrelationTable(final Composite prnt) {
		// Five columns in fixed order (ID, Column, Pearson, Kendal, Spearman); update writes cell
		// text by these indices 0 to 4.
		correlationTable = new Table(prnt, SWT.BORDER | SWT.FULL_SELECTION);
		correlationTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		correlationTable.setHeaderVisible(true);
		correlationTable.setLinesVisible(true);

		TableColumn col = new TableColumn(correlationTable, SWT.NONE);
		col.setText("ID");
		col.pack();
		col = new TableColumn(correlationTable, SWT.NONE);
		col.setText("Column");
		col.pack();
		col = new TableColumn(correlationTable, SWT.NONE);
		col.setText("Pearson");
		col.pack();
		col = new TableColumn(correlationTable, SWT.NONE);
		col.setText("Kendal");
		col.pack();
		col = new TableColumn(correlationTable, SWT.NONE);
		col.setText("Spearman");
		col.pack();
	}
	
	
	
	/**
	 * Refresh input.
	 */
	private void update()
	{

		
		// Disposing item 0 again and again empties the table, since each dispose shifts the
		// remaining rows up. Rows are rebuilt from scratch on every update.
		while(correlationTable.getItemCount() != 0){
			correlationTable.getItem(0).dispose();
		}
		
		final List<IColumn<?>> cols = dataView.getColumns();
		
		// Sized for every view column, because the number of compared columns is known only after
		// the loop. Unused trailing slots stay null and are cut off below.
		final Double vPearson[] = new Double[cols.size()];
		final Double vKendal[] = new Double[cols.size()];
		final Double vSpearman[] = new Double[cols.size()];
		// The reference values and each compared column's values are read from the same masked
		// rows.
		ImmutableList<Row> rows = dataView.getMaskedRows();
		final double[] refVals = columnView.getValuesAsDoubleArray(rows);
		
		int id = 0;
		// Example: columns A (Double, the reference), B (String), C (Integer), D (Double). A is
		// skipped by identity and B by kind. C fills slot 0 and shows ID 1, and D fills slot 1 and
		// shows ID 2, ending with id = 2.
		for (IColumn<?> viewCol : cols) {
			final Class<?> knd = viewCol.getKind();
			if (knd.equals(Double.class) || knd.equals(Integer.class)) {
				if (viewCol == columnView) continue;
				final double[] colVals = viewCol == null ? null : viewCol.getValuesAsDoubleArray(rows);
				// If either value array is null, the slot stays null. The row still appears, with
				// the text null in its three coefficient cells.
				if (colVals != null) {
					if (refVals != null) {
						vPearson[id] = Matrix.correlation(refVals, colVals, "Pearson");
						vKendal[id]  = Matrix.correlation(refVals, colVals, "Kendall");
						vSpearman[id]= Matrix.correlation(refVals, colVals, "Spearman");
					}
				}
				TableItem item = new TableItem(correlationTable, SWT.NONE);
				item.setText(1, viewCol.getName());
				item.setText(2, String.valueOf(vPearson[id]));
				item.setText(3, String.valueOf(vKendal[id]));
				item.setText(4, String.valueOf(vSpearman[id]));
				// id is incremented before the ID cell is filled, so displayed IDs are 1-based and
				// match the chart's x = i + 1.
				id++;
				item.setText(0,String.valueOf(id));
			}
		}
		
		// Only the first id slots were filled, so the arrays are trimmed to that length. With no
		// other numeric column, all three are empty and the chart shows no bars.
		Double dPearson[] = new Double[id];
		System.arraycopy(vPearson, 0, dPearson, 0, id);
		Double dKendal[] = new Double[id];
		System.arraycopy(vKendal, 0, dKendal, 0, id);
		Double dSpearman[] = new Double[id];
		System.arraycopy(vSpearman, 0, dSpearman, 0, id);
				
		updateCorrelationChart(dPearson,dKendal,dSpearman);
		
	}
	
	private void updateCorrelationChart(Double[] vPearson,Double[] vKendal, Double[] vSpearman) {
		
			this.pearsonSeries.setInput(vPearson);
			this.kendallSeries.setInput(vKendal);
			this.spearmanSeries.setInput(vSpearman);
			this.graph.repaint();
	}

}
