/*
 * Shows the distribution of one numeric column over a view's masked rows, as a summary table and a
 * density chart. The constructor builds a sash with a distribution combo and a six-row statistics
 * table on the left and a statistic graph on the right, but computes nothing. setViewColumn
 * accepts only Double or Integer columns, then feeds the column's values to the series, whose
 * statistics fill the table. The combo only changes the series' distribution setting and does not
 * recompute the values.
 */
package eu.zenladex.gui.tables.stats.stats;

import eu.zenladex.gui.plot.series.statistic.StatisticSeries;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.Distribution;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.StatisticGraph;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.ValueAnalysis;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableDistributionCanvas {

	protected IView						dataView;
	protected IColumn<?>					columnView;
	private StatisticGraph					graph;
	private StatisticSeries				series;
	protected Composite					parent;
	protected Table						statsTable;
	protected ComboViewer				distributionSelector;

	public TableDistributionCanvas(Composite parent, IView data, IColumn<?> column) {
		dataView = data;
		columnView = column;
		setMainWidgets(parent);

	}
	
	/**
	 * Returns false and changes nothing for kinds other than Double or Integer. The column must be
	 * non-null, as its kind is read first.
	 */
	public boolean setViewColumn(IColumn<?> column) {
		Class<?> knd = column.getKind();
		if (!knd.equals(Double.class) && !knd.equals(Integer.class)) return false;
		columnView = column;
		refreshValues();
		return true;
	}
	
	public Composite getMainComposite() {
		return parent;
	}
	
	private void refreshValues() {
		// Skips the refresh when no column is set or no distribution is selected. The combo
		// normally already holds Normal from construction.
		if (this.columnView == null || distributionSelector.getSelection().isEmpty()) return;

		// The input must be set before getValueStats is read, so the table shows figures for the
		// new column's values.
		this.series.setInputValues(columnView.getValuesAsDoubleArray(dataView.getMaskedRows()));

		final TableItem[] items = statsTable.getItems();
		ValueAnalysis statVals = series.getValueStats();
		// Rows are addressed by position and must keep the order created in initStatsTable:
		// points, minimum, maximum, mean, standard deviation, variance.
		items[0].setText(1, String.valueOf(statVals.numValues));
		items[1].setText(1, String.valueOf(statVals.min));
		items[2].setText(1, String.valueOf(statVals.max));
		items[3].setText(1, String.valueOf(statVals.mean));
		items[4].setText(1, String.valueOf(statVals.stDev));
		items[5].setText(1, String.valueOf(statVals.variance));
		// Repacking widens the Values column to fit the new text.
		statsTable.getColumn(1).pack();
	}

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
		
		this.initDistributionCombo(compo1);
		this.initStatsTable(compo1);
		this.initDistributionChart(compo2);
		
		
	}
	
	private void initDistributionChart(Composite prnt) {
		
		// The graph sits in a FillLayout composite so that it fills the right pane.
		final Composite chartCompo = new Composite(prnt, SWT.DOUBLE_BUFFERED);
		chartCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		chartCompo.setLayout(new FillLayout());
		this.graph = new StatisticGraph(chartCompo);
		this.graph.getProperties().getAxisX().setAxisName("Values");
		this.graph.getProperties().getAxisY().setAxisName("Density");
		this.graph.getProperties().setNumChunks(16);
		
		// The only series on the graph, with red bars and a blue line of size 2. It holds the
		// values and statistics that refreshValues reads.
		this.series = new StatisticSeries(this.graph);
		this.series.getProperties().setBarFillColor(RGB.red());
		this.series.getProperties().setLineColor(RGB.blue());
		this.series.getProperties().setLineSize(2);

		this.graph.add(this.series);
	}

	private void initStatsTable(final Composite prnt) {
		statsTable = new Table(prnt, SWT.BORDER | SWT.FULL_SELECTION);
		statsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		statsTable.setHeaderVisible(true);
		statsTable.setLinesVisible(true);

		TableColumn col = new TableColumn(statsTable, SWT.NONE);
		col.setText("Description");
		col.pack();
		col = new TableColumn(statsTable, SWT.NONE);
		col.setText("Values");
		col.pack();

		// Six labelled rows are created once; refreshValues only rewrites their second cell.
		new TableItem(statsTable, SWT.NONE).setText(0, "Number of points");
		new TableItem(statsTable, SWT.NONE).setText(0, "Minimum value");
		new TableItem(statsTable, SWT.NONE).setText(0, "Maximum value");
		new TableItem(statsTable, SWT.NONE).setText(0, "Mean value");
		new TableItem(statsTable, SWT.NONE).setText(0, "Standard Deviation");
		new TableItem(statsTable, SWT.NONE).setText(0, "Variance");
	}
	
	private void initDistributionCombo(Composite prnt) {
		final Label label = new Label(prnt, SWT.NONE);
		label.setText("Select a probability distribution:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		distributionSelector = new ComboViewer(prnt, SWT.READ_ONLY);
		distributionSelector.setContentProvider(ArrayContentProvider.getInstance());
		distributionSelector.setInput(Distribution.values());
		final Combo combo = distributionSelector.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// widgetSelected fires only on user choices. It sets the chosen distribution on the series
		// but does not call refreshValues.
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final Object selection = ((IStructuredSelection) distributionSelector.getSelection()).getFirstElement();
				if (selection instanceof Distribution) series.getProperties().setDistribution((Distribution) selection);
			}
		});
		
		// This programmatic selection does not run the listener above. It makes the selection
		// non-empty so that refreshValues can proceed.
		distributionSelector.setSelection(new StructuredSelection(Distribution.Normal));

	}
	
}
