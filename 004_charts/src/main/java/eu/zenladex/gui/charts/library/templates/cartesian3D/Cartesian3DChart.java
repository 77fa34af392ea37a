/*
 * Keeps a 3D cartesian chart's ordered, mutable list of table-backed series and one
 * Cartesian3DGraphProperties object, and builds a Cartesian3DGraph from them. createGraph gives
 * each graph series a shared table content provider and a selection provider over synchRef,
 * selectedRows and highlightedRows. Each change to the list, whether by add, remove, move or read,
 * snapshots it first and fires a "series" property change with the old copy and the live list. The
 * toolbar, the right-click menu and the left-click axis shells all use the action map built in
 * createActions. Each axis shell lists, per series, the table column mapped to the clicked axis.
 */
package eu.zenladex.gui.charts.library.templates.cartesian3D;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.templates.Chart3D;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.ClipperToolbarContribution;
import eu.zenladex.gui.charts.library.utils.LegendUtils;
import eu.zenladex.gui.charts.library.utils.SeriesManager;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.charts.library.utils.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.templates.Graph;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DLeftClickSupport;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DRightClickSupport;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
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

public class Cartesian3DChart extends Chart3D implements IWithProperties<Cartesian3DGraphProperties>, IChartWithSeries<ICartesian3DTableSeries> {

	static final String serializedClassName = "eu.zenladex.gui.charts.template.Cartesian3D";
	static final int serializedVersion = 1;

	/**
	 * Insertion order is kept, and it is the order in which write() packs the series; addSeries
	 * does not reject duplicates.
	 */
	private final List<ICartesian3DTableSeries> series;
	private final Cartesian3DGraphProperties properties;

	/** 
	 * Default constructor
	 */
	public Cartesian3DChart() {

		series = Lists.newArrayList();
		properties = new Cartesian3DGraphProperties();
		
		// fill some default properties
		int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		properties.getTooltip().setRadiusArea(radius);
		
		// This runs after both final fields are assigned, so anything the manager reads from this
		// chart while subscribing is already initialised.
		markDirtyManager.subscribe(this);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_3D_MESH;
	}

	@Override
	protected Class<Cartesian3DChartPropertyEditor> getEditorType() {
		return Cartesian3DChartPropertyEditor.class;
	}

	@Override
	public Cartesian3DGraphProperties getProperties() {
		return properties;
	}

	@Override
	public void addSeries(ICartesian3DTableSeries s) {
		// The snapshot must be taken before the mutation, because the new value passed to the
		// event is the live list itself; without the copy, old and new would be the same object.
		ImmutableList<ICartesian3DTableSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(ICartesian3DTableSeries s) {
		ImmutableList<ICartesian3DTableSeries> before = ImmutableList.copyOf(series);
		// remove(Object) drops only the first equal element; if s is absent the list is unchanged
		// but the event still fires.
		series.remove(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(ICartesian3DTableSeries s) {
		int idx = series.indexOf(s);
		// A value of 0 (already first) and -1 (absent) are both rejected, so no event fires when
		// nothing moves. Example: with [a,b,c], moving c up gives idx 2, then [a,b], then c is
		// inserted at 1, giving [a,c,b].
		if (idx > 0) {
			ImmutableList<ICartesian3DTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(ICartesian3DTableSeries s) {
		int idx = series.indexOf(s);
		// The check rejects an absent series (-1) and the last one. Example: with [a,b,c], moving
		// a down gives idx 0, then [b,c], then a is inserted at 1, giving [b,a,c].
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<ICartesian3DTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<ICartesian3DTableSeries> getSeries() {
		// Callers get a live read-only view, so later add and move calls show through it, and any
		// attempt to modify it throws UnsupportedOperationException.
		return series == null ? ImmutableList.of() : Collections.unmodifiableList(series);
	}

	@Override
	public Graph createGraph(Composite parent) {
		Cartesian3DGraph graph = new Cartesian3DGraph(parent, properties);
		// The series wiring must be set up before the graph is returned; otherwise its series
		// would have no content or selection provider.
		configureGraph(graph);
		return graph;
	}

	/**
	 * Override this method with care as it will totally break the table referencing
	 * and series management if not useful.
	 * 
	 * @param graph the graph to configure
	 */
	protected void configureGraph(Cartesian3DGraph graph) {
		// The callback pairs each chart series with its graph series. Each graph series gets the
		// TableContentProvider singleton and its own new TableSelectionProvider.
		SeriesManager.setup(this, graph, new SeriesManager.Configure<ICartesian3DTableSeries, ICartesian3DSeries<IView, Row, ?>>() {

			@Override
			public void configure(ICartesian3DTableSeries cs, ICartesian3DSeries<IView, Row, ?> s) {
				s.setContentProvider(TableContentProvider.INSTANCE);
				s.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
			}

		});
	}

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		// The base map is built first. The keys added below are the ones that registerToolbar and
		// registerRightClick later look up by name.
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		// The cast assumes the graph came from createGraph; any other IGraph throws
		// ClassCastException here.
		Cartesian3DGraph xyzGraph = (Cartesian3DGraph) graph;

		// create all actions
		Cartesian3DUtils.createTooltipAction(actions, xyzGraph, synchRef);
		Cartesian3DUtils.createZoomActions(actions, xyzGraph);
		Cartesian3DUtils.createSelectionAction(actions, xyzGraph, synchRef);
		Cartesian3DUtils.createViewActions(actions, xyzGraph);
		LegendUtils.createLegendAction(actions, (IGraphWithSeries) xyzGraph);
		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarManager, Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarManager, actions);

		// The call order sets the toolbar order. Separators split it into legend, tooltip/view,
		// zoom and the clipper contribution.
		addAction(toolbarManager, actions, "showLegend");
		toolbarManager.add(new Separator());
		addAction(toolbarManager, actions, "tooltip");
		addAction(toolbarManager, actions, "viewManual");		
		addAction(toolbarManager, actions, "viewXYZ");
		toolbarManager.add(new Separator());
		addAction(toolbarManager, actions, "zoomAuto");
		addAction(toolbarManager, actions, "zoomPan");
		addAction(toolbarManager, actions, "zoom");
		addAction(toolbarManager, actions, "zoomIn");
		addAction(toolbarManager, actions, "zoomOut");
		addAction(toolbarManager, actions, "zoomFit");
		addAction(toolbarManager, actions, "zoomBack");
		toolbarManager.add(new Separator());

		// add special contributions
		toolbarManager.add(new ClipperToolbarContribution((Cartesian3DGraph) graph));

	}

	@Override
	protected void manageLeftClick(IGraph graph) {
		final Cartesian3DGraph xyzGraph = (Cartesian3DGraph) graph;
		// The click support is built with the lock reference that synchRef gives for this graph.
		// The subclass supplies the overlay shell for an activated axis, filled from
		// getAxisContribution for that axis.
		new Cartesian3DLeftClickSupport(xyzGraph, synchRef.getSynchLockedRef(xyzGraph)) {

			@Override
			protected OverlayShell createShell(GraphPart activeAxis) {
				return new AxisRangeOverlayShell(activeAxis.getPartName(), Cartesian3DChart.this.getAxisContribution(activeAxis));
			}

		};
	}

	@Override
	protected void manageRightClick(final IGraph graph, final Map<String, IAction> actions) {
		final Cartesian3DGraph xyzGraph = (Cartesian3DGraph) graph;
		new Cartesian3DRightClickSupport(xyzGraph) {

			@Override
			protected void configure(IMenuManager mm, GraphPart activePart) {
				// The menu is built by registerRightClick, so its contents depend on which graph
				// part was clicked.
				Cartesian3DChart.this.registerRightClick(graph, activePart, mm, actions);
			}

		};
	}

	@Override
	protected void registerRightClick(IGraph graph, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		super.registerRightClick(graph, part, menuMgr, actions);

		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "showLegend", part);
		// The rotate action is offered only when the click landed on the legend itself.
		if (part == GraphPart.LEGEND) {
			addAction(menuMgr, actions, "rotateLegend", part);
		}

		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "zoomFit", part);

	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		// Base state is written before the series. Each series goes under the same "series" key,
		// which read() collects with getObjects("series"), so the two keys must match.
		super.write(writer);
		for (ICartesian3DTableSeries s : series) {
			writer.add("series", s);
		}
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		ImmutableList<ICartesian3DTableSeries> before = ImmutableList.copyOf(series);
		// Reading replaces the list rather than merging into it. If the reader holds no series,
		// the list ends empty and the event still fires.
		series.clear();
		Iterable<ICartesian3DTableSeries> readSeries = reader.<ICartesian3DTableSeries> getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
		try {
			// The table manager is looked up on each call. If it is missing, the error is reported
			// and the inherited EMPTY is returned instead of throwing.
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(chain, tableManager, this);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return EMPTY;
		}
	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activeAxis) {
		ITableManager tableManager;
		try {
			tableManager = ProjectUtils.getBlock(ITableManager.class);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return ImmutableList.of();
		}
		ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
		for (ICartesian3DTableSeries s : getSeries()) {
			// try-with-resources closes each series' reference manager before the next series is
			// handled. A series whose table or view does not resolve is skipped.
			try (TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s)) {
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				if (table == null || view == null) {
					continue;
				}
				IColumn<?> column = null;
				// Only the three axis parts pick a column; any other part leaves column null and
				// adds nothing. Empty or null column names are skipped as well. Example: series
				// "S1" with X="time" and a click on AXIS_X yields ("S1", view, time column).
				if (activeAxis == GraphPart.AXIS_X) {
					if (!Strings.isNullOrEmpty(s.getX())) {
						column = table.getColumn(s.getX());
					}
				} else if (activeAxis == GraphPart.AXIS_Y) {
					if (!Strings.isNullOrEmpty(s.getY())) {
						column = table.getColumn(s.getY());
					}
				} else if (activeAxis == GraphPart.AXIS_Z) {
					if (!Strings.isNullOrEmpty(s.getZ())) {
						column = table.getColumn(s.getZ());
					}
				}
				if (column != null) {
					builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
				}
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
		return builder.build();
	}

}
