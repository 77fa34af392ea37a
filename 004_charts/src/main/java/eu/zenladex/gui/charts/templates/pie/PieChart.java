/*
 * Holds a pie chart's ordered series, its graph properties and a column reference whose values
 * become the pie categories. createGraph builds a PieGraph ordered by TableValuesComparator and
 * fills its categories from the distinct values of the referenced column over the view's masked
 * rows. A ColumnReferenceManager keeps those categories current. configureFigure then wires each
 * series through SeriesManager with content, selection and graph providers. Every change to the
 * series list fires a "series" property change, and write and read store the comparator section
 * first and then each series.
 */
package eu.zenladex.gui.charts.templates.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.ColumnReferenceManager;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.pie.PieGraph;
import eu.zenladex.gui.plot.pie.PieGraphProperties;
import eu.zenladex.gui.plot.pie.PieSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableValuesComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The class describing an I-Chart Pie chart.
 *
 */
public class PieChart<T extends Comparable<?>> extends Chart2D implements IChartWithSeries<PieTableSeries> {

	/** Class name of the object to write. */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.pieChart";
	/** Version of the object that can be written. */
	static final int serializedVersion = 1;

	/**
	 * Order here is the series order, and moveSeriesUp and moveSeriesDown reorder it; each
	 * mutation fires a "series" property change.
	 */
	private final List<PieTableSeries> series = Lists.newArrayList();

	/** The graph configuration. */
	protected final PieGraphProperties graphConfiguration = new PieGraphProperties();

	/** Column [IView, IColumn] comparator. */
	private final ColumnReference columnComparator;

	/**
	 * Constructor.
	 */
	public PieChart() {
		// The tooltip radius comes from the plugin preference store under PX_RADIUS_AREA.
		final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		graphConfiguration.getTooltip().setRadiusArea(radius);

		columnComparator = new ColumnReference();

		// removeSeries later unsubscribes a series and its properties from this same manager.
		markDirtyManager.subscribe(this);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_PIE16;
	}

	@Override
	public PieGraphProperties getProperties() {
		return graphConfiguration;
	}

	/**
	 * @return column [IView, IColumn] comparator
	 */
	public ColumnReference getColumnComparator() {
		return columnComparator;
	}

	@Override
	public PieTableSeries createSeries() {
		final PieTableSeries newSeries = new PieTableSeries();
		return newSeries;
	}

	@Override
	public void addSeries(final PieTableSeries s) {
		// The snapshot is needed because the new value passed to listeners is the live list;
		// without a copy, old and new would be the same object. ArrayList.add accepts a series
		// that is already present, so it would be appended twice.
		final ImmutableList<PieTableSeries> before = ImmutableList.copyOf(series);
		this.series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(final PieTableSeries s) {
		final ImmutableList<PieTableSeries> before = ImmutableList.copyOf(series);
		// List.remove drops only the first occurrence; if s is absent the list is unchanged, but
		// the unsubscribes and the event still happen.
		this.series.remove(s);
		markDirtyManager.unsubscribe(s);
		markDirtyManager.unsubscribe(s.getProperties());
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(final PieTableSeries s) {
		final int idx = series.indexOf(s);
		// Index 0 (already first) and -1 (absent) are no-ops; for [a,b,c] and s=c, idx is 2,
		// removal gives [a,b], and inserting at 1 gives [a,c,b].
		if (idx > 0) {
			final ImmutableList<PieTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(final PieTableSeries s) {
		final int idx = series.indexOf(s);
		// The last index and -1 are no-ops; for [a,b,c] and s=a, idx is 0, removal gives [b,c],
		// and inserting at 1 gives [b,a,c].
		if (idx >= 0 && idx < series.size() - 1) {
			final ImmutableList<PieTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<PieTableSeries> getSeries() {
		// Read-only wrapper over the live list, so later additions and moves show through it.
		return Collections.unmodifiableList(series);
	}

	@Override
	public Class<PieChartPropertyEditor> getEditorType() {
		return PieChartPropertyEditor.class;
	}

	/**
	 * Configures the given figure: adds series...
	 *
	 * @param chart the figure to configure
	 */
	protected void configureFigure(final PieGraph<T> chart) {
		// If the table manager block is missing, the error is reported and the figure gets no
		// series setup.
		try {
			final ITableManager tableManager = ProjectUtils.<ITableManager> getBlock(ITableManager.class);
			SeriesManager.Configure<PieTableSeries, PieSeries<?, ?, T>> config = new SeriesManager.Configure<PieTableSeries, PieSeries<?, ?, T>>() {

				@Override
				public void configure(final PieTableSeries cs, final PieSeries<?, ?, T> s) {
					// Unchecked cast: the providers set below treat the series as one over IView
					// rows.
					@SuppressWarnings("unchecked")
					final PieSeries<IView, Row, T> series = (PieSeries<IView, Row, T>) s;
					series.setContentProvider(TableContentProvider.s);
					// Sharing synchRef, selectedRows and highlightedRows makes pie selection use
					// the same selection state as the rest of the chart.
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					series.setGraphProvider(new PieTableGraphProvider<>(cs, graphConfiguration));
				}
			};
			SeriesManager.setup(tableManager, this, chart, config);

		} catch (final BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public GraphFigure createGraph(final Composite parent) {
		// This comparator decides the order of the category values handed to the graph.
		final Comparator<T> comparator = new TableValuesComparator();

		final PieGraph<T> graph = new PieGraph<T>(parent, graphConfiguration, comparator);

		try {
			final ITableManager mgr = ProjectUtils.<ITableManager> getBlock(ITableManager.class);
			// Adding the manager to the graph's disposables releases its table and column
			// listeners when the graph is disposed.
			final ColumnReferenceManager comparatorManager = new ColumnReferenceManager(mgr, columnComparator);
			graph.addElementToDispose(comparatorManager);
			comparatorManager.addTableReferenceListener(new ITableReferenceListener() {

				// Recomputes categories whenever the comparator's table, view or column reference
				// changes; a missing column gives an empty category list.
				@Override
				public void tableChanged() {
					final IColumn<T> column = (IColumn<T>) comparatorManager.getColumn();
					if (column == null) {
						graph.setCategories(ImmutableList.of());
					} else {
						final IView view = comparatorManager.getView();
						// Categories are the column's values over the masked rows with duplicates
						// removed, so rows valued A, B, A give two categories.
						graph.setCategories(JavaUtils
								.<T> copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(), row -> (T) column.get(row))));
					}
				}
			});

			// The listener reacts only to later reference changes, so the current categories are
			// set here once.
			final IColumn<T> column = (IColumn<T>) comparatorManager.getColumn();
			if (column == null) {
				graph.setCategories(ImmutableList.of());
			} else {
				final IView view = comparatorManager.getView();
				graph.setCategories(JavaUtils
						.<T> copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(), row -> (T) column.get(row))));
			}

		} catch (final BlockNotFoundException e) {
			ErrorReport.report(e);
		}

		graph.setFont(parent.getFont());
		// Series are configured after the categories are set, on the same graph instance.
		configureFigure(graph);

		return graph;
	}

	@Override
	protected Map<String, IAction> createActions(final IGraph graph, final ECommandService commandService,
			final EHandlerService handlerService) {
		// registerToolbar and registerRightClick look up actions by key in this map, so pie
		// actions are added on top of the superclass ones.
		final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);

		@SuppressWarnings("unchecked")
		final PieGraph<T> pieGraph = (PieGraph<T>) graph;

		PieUtils.createTooltipAction(actions, pieGraph, synchRef);

		PieUtils.createResetAction(actions, series);

		PieUtils.createRotationsActions(actions, series);

		PieUtils.createExplosionActions(actions, series);

		PieUtils.createSelectionAction(actions, pieGraph, synchRef);

		LegendUtils.createLegendAction(actions, pieGraph);

		return actions;
	}

	@Override
	protected void registerToolbar(final IGraph graph, final ToolBarManager toolbarMgr, final Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);

		addAction(toolbarMgr, actions, "showLegend"); //$NON-NLS-1$

		toolbarMgr.add(new Separator());

		addAction(toolbarMgr, actions, "tooltip"); //$NON-NLS-1$

		addAction(toolbarMgr, actions, "Reset Pie Aspect"); //$NON-NLS-1$

		addAction(toolbarMgr, actions, "Rotate Clockwise"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "Rotate Counter Clockwise"); //$NON-NLS-1$

		addAction(toolbarMgr, actions, "Explode Less"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "Explode More"); //$NON-NLS-1$
	}

	@Override
	protected void registerRightClick(final GraphFigure figure, final GraphPart part, final IMenuManager menuMgr,
			final Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);

		menuMgr.add(new Separator());

		addAction(menuMgr, actions, "showLegend", part); //$NON-NLS-1$
		// Legend placement entries appear only when the right-click lands on the legend.
		if (part == GraphPart.LEGEND) {
			addAction(menuMgr, actions, "positionFloatLegend", part); //$NON-NLS-1$
			addAction(menuMgr, actions, "positionLeftLegend", part); //$NON-NLS-1$
			addAction(menuMgr, actions, "positionRightLegend", part); //$NON-NLS-1$
		}
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		// Section order must match read: superclass data, then the columnComparator section, then
		// one repeated "series" entry per series in list order.
		super.write(writer);

		ChartUtils.write(writer.addSection("columnComparator"), getColumnComparator());

		for (final PieTableSeries s : series) {
			writer.add("series", s);
		}
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		super.read(reader);

		// A failing columnComparator section is only logged when debugging is on, so data written
		// without it still loads with the default reference.
		try {
			ChartUtils.read(reader.getSection("columnComparator"), getColumnComparator());

		} catch (final SerializeException e) {
			if (Debug.isEnabled()) {
				Debug.log(e.getMessage());
			}
		}

		// Clearing and refilling before one event means listeners see a single replacement, not
		// one event per series.
		final ImmutableList<PieTableSeries> before = ImmutableList.copyOf(series);
		series.clear();
		final Iterable<PieTableSeries> readSeries = reader.getObjects("series");
		Iterables.<PieTableSeries> addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(final IDisposableChain chain) {
		try {
			final ITableManager tableManager = ProjectUtils.<ITableManager> getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(chain, tableManager, this);
		} catch (final BlockNotFoundException e) {
			ErrorReport.report(e);
			// Without a table manager the chart reports the error and exposes no views.
			return EMPTY;
		}
	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(final GraphPart activePart) {
		// A pie chart has no axes, so it adds no axis range contributions for any part.
		return ImmutableList.of();
	}
}
