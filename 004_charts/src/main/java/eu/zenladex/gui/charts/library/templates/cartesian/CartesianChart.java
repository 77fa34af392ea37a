/*
 * Defines a chart that draws an ordered list of table-backed series on a cartesian graph with
 * numeric X and Y axes. Each change to the list, whether adding, removing, reordering, reading or
 * adding a sub-series, fires a "series" property change carrying a snapshot of the list before the
 * change. createGraph builds the graph around the chart's single properties object, and
 * configureGraph attaches table content and selection providers to each series. createActions adds
 * the tooltip, zoom, selection and legend actions to the inherited map, and registerToolbar and
 * registerRightClick then place them by key. write and read store the series under repeated
 * "series" entries after the inherited fields.
 */
package eu.zenladex.gui.charts.library.templates.cartesian;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.IChartWithSubSeries;
import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.charts.library.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.library.templates.Chart2D;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.LegendUtils;
import eu.zenladex.gui.charts.library.utils.SeriesManager;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.charts.library.utils.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public class CartesianChart extends Chart2D implements IChartWithSeries<ICartesianTableSeries>, IChartWithSubSeries<ICartesianTableSubSeries, ACartesianTableSeries> {
	static final String serializedClassName = "eu.zenladex.gui.charts.template.Cartesian";
	static final int serializedVersion = 1;

	/**
	 * Series order is the drawing order; only the move methods reorder it, and write stores it in
	 * this order.
	 */
	protected final List<ICartesianTableSeries> series = Lists.newArrayList();
	/**
	 * A single instance handed to every graph built by createGraph and edited by the property
	 * editor.
	 */
	protected final CartesianGraphProperties properties = new CartesianGraphProperties();

	public CartesianChart() {
		// The tooltip pick radius comes from the "PX_RADIUS_AREA" preference, read once per chart
		// at construction.
		int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		properties.getTooltip().setRadiusArea(radius);

		markDirtyManager.subscribe(this);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_SCATTER;
	}

	@Override
	protected Class<? extends AChartPropertyEditor> getEditorType() {
		return CartesianChartPropertyEditor.class;
	}

	@Override
	public CartesianGraphProperties getProperties() {
		return properties;
	}

	@Override
	public void addSeries(ICartesianTableSeries s) {
		// The snapshot is needed because the list is changed in place: passing the live list as
		// both old and new value would give listeners identical lists.
		ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void addSubSeries(ICartesianTableSubSeries ss, ACartesianTableSeries s) {
		// The top-level list keeps its size here; the change happens inside s, and listeners are
		// still told through the "series" property.
		ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(getSeries());
		s.addSeries(ss);
		firePropertyChange("series", before, getSeries());
	}

	@Override
	public void removeSeries(ICartesianTableSeries s) {
		ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(series);
		series.remove(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(ICartesianTableSeries s) {
		// When s is absent, indexOf gives -1 and nothing moves. For example, in [a,b,c], moving c
		// finds idx 2, removal leaves [a,b], and inserting at 1 gives [a,c,b].
		int idx = series.indexOf(s);
		if (idx > 0) {
			ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(ICartesianTableSeries s) {
		int idx = series.indexOf(s);
		// The range check stops the last element and absent series from moving. For example, in
		// [a,b,c], moving a finds idx 0, removal leaves [b,c], and inserting at 1 gives [b,a,c].
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<ICartesianTableSeries> getSeries() {
		return Collections.unmodifiableList(series);
	}

	@Override
	public GraphFigure createGraph(Composite parent) {
		// The graph gets this chart's own properties instance, not a copy.
		CartesianGraph graph = new CartesianGraph(parent, properties);
		graph.setFont(parent.getFont());
		configureGraph(graph);
		return graph;
	}

	protected void configureGraph(CartesianGraph graph) {
		// Each graph series created for a chart series gets the shared table content provider and
		// a new selection provider built on the inherited synchRef, selectedRows and
		// highlightedRows.
		SeriesManager.WithSubSeries.setupWithSubSeries(this, graph, new SeriesManager.Configure<ICartesianTableSeries, ICartesianSeries<IView, Row, ?>>() {
			@Override
			public void configure(ICartesianTableSeries ts, ICartesianSeries<IView, Row, ?> s) {
				s.setContentProvider(TableContentProvider.INSTANCE);
				s.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
			}
		});
	}

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		// The cast assumes the graph came from createGraph.
		CartesianGraph xyGraph = (CartesianGraph) graph;
		// Actions go into the map under string keys, which registerToolbar and registerRightClick
		// later look up.
		CartesianUtils.createTooltipAction(actions, xyGraph, synchRef);
		CartesianUtils.createZoomActions(actions, xyGraph);
		CartesianUtils.createSelectionAction(actions, xyGraph, synchRef);
		LegendUtils.createLegendAction(actions, (IGraphWithSeries) xyGraph);
		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);
		addAction(toolbarMgr, actions, "showLegend");
		toolbarMgr.add(new Separator());
		addAction(toolbarMgr, actions, "tooltip");
		addAction(toolbarMgr, actions, "zoomAuto");
		addAction(toolbarMgr, actions, "zoomPan");
		addAction(toolbarMgr, actions, "zoomRange");
		addAction(toolbarMgr, actions, "zoomIn");
		addAction(toolbarMgr, actions, "zoomOut");
		addAction(toolbarMgr, actions, "zoomFit");
		addAction(toolbarMgr, actions, "zoomBack");
	}

	@Override
	protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);
		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "showLegend", part);
		// Rotation and placement entries only appear when the right-click hit the legend.
		if (part == GraphPart.LEGEND) {
			addAction(menuMgr, actions, "rotateLegend", part);
			addAction(menuMgr, actions, "positionFloatLegend", part);
			addAction(menuMgr, actions, "positionLeftLegend", part);
			addAction(menuMgr, actions, "positionRightLegend", part);
		}
		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "zoomFit", part);
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);
		// Each series is added under the same "series" key, after the inherited fields.
		for (ICartesianTableSeries s : series)
			writer.add("series", s);
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		// read replaces the whole list rather than merging, then fires one change from the old
		// contents to the loaded ones.
		ImmutableList<ICartesianTableSeries> before = ImmutableList.copyOf(series);
		series.clear();
		Iterable<ICartesianTableSeries> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
		// The table manager is fetched per call. If no such block exists, the error is reported
		// and the inherited EMPTY reference is returned.
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(chain, tableManager, this);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return EMPTY;
		}
	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
			// Collects the columns behind the axis being edited. Only AXIS_X and AXIS_Y can yield
			// a column, so any other part gives an empty list.
			for (ICartesianTableSeries s : getSeries()) {
				TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				// The reference manager is disposed on both paths, so each series opens and
				// releases its table and view within one iteration.
				if (table == null || view == null) {
					referenceManager.dispose();
				} else {
					IColumn<?> column = null;
					// A null or empty column name is skipped, and a null column from the table
					// adds no contribution.
					if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getX())) column = table.getColumn(s.getX());
					if (activePart == GraphPart.AXIS_Y && !Strings.isNullOrEmpty(s.getY())) column = table.getColumn(s.getY());
					if (column != null) builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
					referenceManager.dispose();
				}
			}
			return builder.build();
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return ImmutableList.of();
		}
	}

}
