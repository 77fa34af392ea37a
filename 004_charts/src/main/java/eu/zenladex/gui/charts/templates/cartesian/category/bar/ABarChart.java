/*
 * Provides the shared base for bar charts whose categories have a comparable type T. It holds an
 * ordered list of bar series, a bar graph configuration built by the subclass, and a column
 * reference exposed as the column comparator. Every series edit copies the list first and then
 * fires a "series" property change carrying both the old copy and the live list. Toolbar and
 * right-click menus pick entries by key from the action map built in createActions. Serialization
 * writes the comparator section and then each series, and read restores them in the same order,
 * replacing the current list.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.bar.BarSeriesProperties;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IView;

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

public abstract class ABarChart<T extends Comparable<?>> extends Chart2D implements
		IChartWithSeries<BarTableSeries> {

	protected final List<BarTableSeries> series = Lists.newArrayList();

	/**
	 * Initialised by calling the abstract createConfiguration during field initialisation, which
	 * runs before any subclass constructor body or subclass field initialiser, so an
	 * implementation must not depend on its own class's fields.
	 */
	protected BarGraphProperties graphConfiguration = createConfiguration();

	protected final ColumnReference columnComparator;

	public ABarChart() {
		// The tooltip hit radius is read from the preference store only here, at construction, and
		// written into the configuration's tooltip.
		int radius = PluginConstants.PREFERENCE_STORE
				.getInt("PX_RADIUS_AREA");

		graphConfiguration.getTooltip().setRadiusArea(radius);

		columnComparator = new ColumnReference();
		// Registers the chart with the inherited dirty-marking manager; removeSeries later
		// unsubscribes a series and its properties from that same manager.
		markDirtyManager.subscribe(this);
	}

	public ColumnReference getColumnComparator() {
		return columnComparator;
	}

	protected abstract BarGraphProperties createConfiguration();

	@Override
	public AGraphProperties getProperties() {
		return graphConfiguration;
	}

	@Override
	public BarTableSeries createSeries() {
		// The style is derived from the series already present, passed to
		// SeriesStyleUtils.createNew. The new series is not added to the list; the caller must
		// pass it to addSeries.
		BarTableSeries newSeries = new BarTableSeries();
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(getSeries(),
				newSeries,
				BarSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public void addSeries(BarTableSeries s) {
		// A snapshot is needed because the live list is passed as the new value; without the copy,
		// old and new would be the same object. No duplicate check is made, so adding a series
		// twice stores it twice.
		ImmutableList<BarTableSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(BarTableSeries s) {
		ImmutableList<BarTableSeries> before = ImmutableList.copyOf(series);
		// Removes only the first occurrence. For a series not in the list, the list stays the
		// same, but it is still unsubscribed and the event still fires.
		series.remove(s);
		markDirtyManager.unsubscribe(s);
		markDirtyManager.unsubscribe(s.getProperties());
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(BarTableSeries s) {
		int idx = series.indexOf(s);
		// Skips both an absent series (index -1) and the top one (index 0), with no event.
		// Example: moving c in [a, b, c] removes index 2 to give [a, b], then inserts at 1 to give
		// [a, c, b].
		if (idx > 0) {
			ImmutableList<BarTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(BarTableSeries s) {
		int idx = series.indexOf(s);
		// Valid indexes run from 0 to size minus 2. Example: moving a in [a, b, c] gives [b, c]
		// and then [b, a, c]; the last series and absent ones are left untouched.
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<BarTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<BarTableSeries> getSeries() {
		// A read-only view backed by the live list, so callers see later changes but cannot modify
		// it.
		return Collections.unmodifiableList(series);
	}

	@Override
	public abstract GraphFigure createGraph(Composite parent);

	@Override
	protected Map<String, IAction> createActions(IGraph graph,
			ECommandService commandService,
			EHandlerService handlerService) {
		Map<String, IAction> actions = super.createActions(graph,
				commandService,
				handlerService);

		// Assumes the graph built by createGraph is an ACategoryGraph; the type argument T is
		// unchecked at runtime.
		ACategoryGraph<T, ?, ?> barGraph = (ACategoryGraph<T, ?, ?>) graph;
		BaseCartesianUtils.createTooltipAction(actions, barGraph, synchRef);
		BaseCartesianUtils.createZoomActions(actions, barGraph);
		LegendUtils.createLegendAction(actions, barGraph);
		BaseCartesianUtils.createSelectionAction(actions, barGraph, synchRef);

		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr,
			Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);

		// Toolbar order is the legend toggle, a separator, then the tooltip and the zoom group.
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
	protected void registerRightClick(GraphFigure figure, GraphPart part,
			IMenuManager menuMgr, Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);

		menuMgr.add(new Separator());

		addAction(menuMgr, actions, "showLegend", part);

		// Legend position entries are offered only when the click landed on the legend.
		if (part == GraphPart.LEGEND) {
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

		// Series are written as repeated "series" entries in list order, which read relies on to
		// rebuild the same ordering.
		ChartUtils.write(writer.addSection("columnComparator"),
				getColumnComparator());

		for (BarTableSeries s : series) {
			writer.add("series", s);
		}
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);

		// A missing or unreadable comparator section does not stop loading: the error is logged
		// only in debug mode, and the series are still read.
		try {
			ChartUtils.read(reader.getSection("columnComparator"),
					getColumnComparator());
		} catch (SerializeException e) {
			if (Debug.isEnabled()) {
				Debug.log(e.getMessage());
			}
		}

		// The whole list is replaced and a single "series" event is fired for the load.
		ImmutableList<BarTableSeries> before = ImmutableList.copyOf(series);
		series.clear();
		Iterable<BarTableSeries> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(
			IDisposableChain chain) {
		// If no table manager block is registered, the error is reported and the inherited EMPTY
		// reference is returned instead.
		try {
			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(chain, tableManager, this);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
		return EMPTY;
	}

	@Override
	protected abstract ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(
			GraphPart part);

}
