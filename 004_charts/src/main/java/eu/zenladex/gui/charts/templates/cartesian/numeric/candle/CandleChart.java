/*
 * Drives a candle chart over table data by keeping an ordered list of candle and regression
 * series, where candle series can own regression sub-series. Every list change fires a "series"
 * property event with a snapshot of the old list and the live list. createGraph builds a
 * CandleGraph on the shared graph properties and wires each series to table content, selection and
 * graph providers. Toolbar and context menu entries come from the action map built in
 * createActions, and the series list is also serialized and scanned for axis range columns.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell.ColumnContribution;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.IChartWithSubSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleGraph;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleRegressionSeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleSeries;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleSeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.gui.utils.StyleManager.Style;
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

import java.util.ArrayList;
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

public class CandleChart extends Chart2D implements IChartWithSeries<ACandleTableSeries>, IChartWithSubSeries<CandleRegressionTableSeries, CandleTableSeries> {

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_CANDLE16;
	}

	@Override
	public Class<? extends CandleChartPropertyEditor> getEditorType() {
		return CandleChartPropertyEditor.class;
	}

	/**
	 * Creates a candle series and, when StyleManager returns both styles, colors it from the
	 * styles of the existing candle series.
	 */
	@Override
	public ACandleTableSeries createSeries() {
		final CandleTableSeries newSeries = new CandleTableSeries();
		// Lazy view over the current series; any series that is not a CandleTableSeries maps to
		// null instead of its properties.
		Iterable<CandleSeriesProperties> seriesProperties = Iterables.transform(getSeries(), new Function<ACandleTableSeries, CandleSeriesProperties>() {
			@Override
			public CandleSeriesProperties apply(ACandleTableSeries input) {
				if (input == newSeries || !(input instanceof CandleTableSeries)) return null;
				return input.getProperties();
			}
		});
		Iterable<Style[]> listStyles = Iterables.transform(seriesProperties, CandleSeriesProperties.toStyle);
		List<Style> styles = new ArrayList<>();
		// Each entry adds the first two styles of its style pair, so two existing candle series
		// put four styles in the list.
		for (Style[] list : listStyles) {
			styles.add(list[0]);
			styles.add(list[1]);
		}
		Style stylePositive = StyleManager.createNew(styles);
		// The positive style joins the list before the second request, so the negative style is
		// chosen with it counted among the styles in use.
		styles.add(stylePositive);
		Style styleNegative = StyleManager.createNew(styles);
		// If either request yields null the series keeps its defaults; the line style comes from
		// the positive style's "C" entry, else SOLID.
		if (stylePositive != null && styleNegative != null) newSeries.getProperties().applyStyle(stylePositive.color, styleNegative.color, (LineStyle)stylePositive.props.getOrDefault("C", LineStyle.SOLID));
		return newSeries;
	}
	
	/**
	 * One properties object shared by the chart, the CandleGraph built on it and every graph
	 * provider, so edits here reach all of them.
	 */
	protected final CandleGraphProperties properties = new CandleGraphProperties();

	public CandleChart() {
		int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		properties.getTooltip().setRadiusArea(radius);
		markDirtyManager.subscribe(this);
	}

	@Override
	public CandleGraphProperties getProperties() {
		return properties;
	}

	//	-------------------
	//	Series
	//	-------------------
	
	protected final List<ACandleTableSeries> series = Lists.newArrayList();

	@Override
	public void addSeries(ACandleTableSeries s) {
		// Copy taken before the change so listeners receive the old contents; the live list itself
		// is passed as the new value.
		ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(ACandleTableSeries s) {
		ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(series);
		series.remove(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(ACandleTableSeries s) {
		int idx = series.indexOf(s);
		// Skips the first series (index 0) and an absent one (index -1); for [A, B, C], moving C
		// up removes index 2 and reinserts at 1, giving [A, C, B].
		if (idx > 0) {
			ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx-1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(ACandleTableSeries s) {
		int idx = series.indexOf(s);
		// Acts only on a present series that is not last; for [A, B, C], moving A down gives [B,
		// A, C].
		if (idx >= 0 && idx < series.size()-1) {
			ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx+1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<ACandleTableSeries> getSeries() {
		// Read-only view of the live list, so callers see later changes but cannot add or remove
		// series through it.
		return Collections.unmodifiableList(series);
	}

	//	-------------------
	//	Content & Selection Providers
	//	-------------------
	
	protected void configureGraph(CandleGraph graph) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.Configure<ACandleTableSeries, CandleSeries<?, ?, ?>> config = new SeriesManager.Configure<ACandleTableSeries, CandleSeries<?,?,?>>() {
				@Override
				public void configure(ACandleTableSeries cs, CandleSeries<?, ?, ?> s) {
					CandleSeries<IView, Row, ICandleTableGraphProvider> series = (CandleSeries<IView, Row, ICandleTableGraphProvider>) s;
					series.setContentProvider(TableContentProvider.s);
					// Each plot series gets its own selection provider, all of them sharing the
					// chart's synchRef, selectedRows and highlightedRows.
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					// Regression series get the regression provider; every other series must be a
					// CandleTableSeries here or the cast fails.
					series.setGraphProvider(cs instanceof CandleRegressionTableSeries ? 
							new CandleTableRegressionGraphProvider((CandleRegressionTableSeries)cs, properties) : 
							new CandleTableGraphProvider((CandleTableSeries)cs, properties));
				}
			};
			SeriesManager.WithSubSeries.setupWithSubSeries(tableManager, this, graph, config);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	//	-------------------
	//	Graph
	//	-------------------

	@Override
	public GraphFigure createGraph(Composite parent) {
		CandleGraph graph = new CandleGraph(parent, properties);
		graph.setFont(parent.getFont());
		configureGraph(graph);
		return graph;
	}

	//	-------------------
	//	Action
	//	-------------------

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		// Extends the base action map; the keys looked up by name in registerToolbar and
		// registerRightClick are expected to be in this map.
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		CandleGraph candleGraph = (CandleGraph)graph;
		BaseCartesianUtils.createTooltipAction(actions, candleGraph, synchRef);
		BaseCartesianUtils.createZoomActions(actions, candleGraph);
		BaseCartesianUtils.createSelectionAction(actions, candleGraph, synchRef);
		LegendUtils.createLegendAction(actions, candleGraph);
		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {
		// Base entries come first; the call order below is the button order, with a separator
		// between the legend toggle and the tooltip and zoom group.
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
		// Legend placement entries are offered only when the right click lands on the legend part.
		if (part == GraphPart.LEGEND) {
			addAction(menuMgr, actions, "positionFloatLegend", part);
			addAction(menuMgr, actions, "positionLeftLegend", part);
			addAction(menuMgr, actions, "positionRightLegend", part);
		}
		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "zoomFit", part);
	}


	//	-------------------
	//	Serialize
	//	-------------------
	
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.candleChart";

	static final int serializedVersion = 1;

	/**
	 * Base chart state is written first, then each series under the repeated key "series" in list
	 * order, matching the order read uses.
	 */
	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);
		for (ACandleTableSeries s : series) writer.add("series", s);
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(series);
		// Loaded series replace the current list rather than adding to it, and one event covers
		// the whole replacement.
		series.clear();
		Iterable<CandleTableSeries> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(chain, tableManager, this);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			// Without the table manager the inherited EMPTY reference is returned after reporting
			// the error.
			return EMPTY;
		}
	}

	/**
	 * Creates a regression sub-series styled by StyleManager from the colors of every existing
	 * candle and regression series.
	 */
	@Override
	public CandleRegressionTableSeries createSubSeries() {
		CandleRegressionTableSeries newSeries = new CandleRegressionTableSeries();
		// Flattened list where each candle series' sub-series precede it: top-level A owning r1
		// and r2, then B, yields [r1, r2, A, B].
		List<ACandleTableSeries> seriesList = Lists.newLinkedList();
		for (ACandleTableSeries curr : getSeries()) {
			if (curr instanceof CandleTableSeries) seriesList.addAll(((CandleTableSeries)curr).getSeries());
			seriesList.add(curr);
		}
		Iterable<Style> seriesStyles = Iterables.transform(seriesList, new Function<ACandleTableSeries, Style>() {
			@Override
			public Style apply(ACandleTableSeries input) {
				// Candle series are represented by their positive fill color and regression series
				// by their line color; any other type maps to null.
				if (input instanceof CandleTableSeries) return new Style(((CandleSeriesProperties)input.getProperties()).getCandleFillColorPositive());
				if (input instanceof CandleRegressionTableSeries) return new Style(((CandleRegressionSeriesProperties)input.getProperties()).getLineColor());
				return null;
			}
		});
		Style newStyle = StyleManager.createNew(seriesStyles);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public void addSubSeries(CandleRegressionTableSeries series, CandleTableSeries s) {
		// The parameter named series is the regression sub-series and hides the field; it is
		// attached to s, so the top-level list keeps the same members.
		ImmutableList<ACandleTableSeries> before = ImmutableList.copyOf(getSeries());
		s.addSeries(series);
		firePropertyChange("series", before, getSeries());
	}

	@Override
	protected ImmutableList<ColumnContribution> getAxisContribution(GraphPart activePart) {
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			ImmutableList.Builder<ColumnContribution> builder = ImmutableList.builder();
			for (ACandleTableSeries s : getSeries()) {
				// A reference manager is created per series and disposed both when its table or
				// view is missing and at the end of each pass.
				TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				if (table == null || view == null) {
					referenceManager.dispose();
					continue;
				}
				String name = s.getProperties().getName();
				// The X axis uses the x column of every series type, when set and found in the
				// table.
				if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getX())) {
					IColumn<?> column = table.getColumn(s.getX());
					if (column != null) builder.add(new ColumnContribution(name, view, column));
				}
				// Only candle series add Y columns, up to four labelled Open, Close, Max and Min;
				// series Price with open and close found gives "Price (Open)" and "Price (Close)".
				if (activePart == GraphPart.AXIS_Y && s instanceof CandleTableSeries) {
					String open = ((CandleTableSeries)s).getOpenY();
					if (!Strings.isNullOrEmpty(open)) {
						IColumn<?> column = table.getColumn(open);
						if (column != null) builder.add(new ColumnContribution(name+" (Open)", view, column));
					}
					String close = ((CandleTableSeries)s).getCloseY();
					if (!Strings.isNullOrEmpty(close)) {
						IColumn<?> column = table.getColumn(close);
						if (column != null) builder.add(new ColumnContribution(name+" (Close)", view, column));
					}
					String max = ((CandleTableSeries)s).getHighY();
					if (!Strings.isNullOrEmpty(max)) {
						IColumn<?> column = table.getColumn(max);
						if (column != null) builder.add(new ColumnContribution(name+" (Max)", view, column));
					}
					String min = ((CandleTableSeries)s).getLowY();
					if (!Strings.isNullOrEmpty(min)) {
						IColumn<?> column = table.getColumn(min);
						if (column != null) builder.add(new ColumnContribution(name+" (Min)", view, column));
					}
				}
				referenceManager.dispose();
			}
			return builder.build();
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return ImmutableList.of();
		}
	}

}
