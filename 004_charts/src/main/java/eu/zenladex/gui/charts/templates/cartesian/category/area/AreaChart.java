/*
 * Area chart template that keeps an ordered list of table series, the graph properties and a
 * column reference whose values become the chart categories. createGraph builds an AreaGraph,
 * attaches a column reference manager so categories are recomputed when the referenced table
 * changes, and then configureFigure wires each series to table content, a selection provider and a
 * graph provider through SeriesManager. Every change to the series list fires a "series" property
 * change carrying a snapshot of the old list. write and read store the superclass state, the
 * comparator section and the series entries in the same order.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.area;

import com.google.common.base.Strings;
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
import eu.zenladex.gui.charts.templates.cartesian.category.ACategoryChartPropertyEditor;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.ColumnReferenceManager;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.area.AreaGraph;
import eu.zenladex.gui.plot.cartesian.category.area.AreaGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.area.AreaSeries;
import eu.zenladex.gui.plot.cartesian.category.area.AreaSeriesProperties;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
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

public class AreaChart<T extends Comparable<?>> extends Chart2D implements IChartWithSeries<AreaTableSeries>
{
	static final String serializedClassName="eu.zenladex.nexus.gui.charts.areaChart";
	static final int serializedVersion=1;
	
	/**
	 * Backing list kept private; callers see it only through the read-only view from getSeries,
	 * and its order is changed only by the move methods and by read.
	 */
	private final List<AreaTableSeries> series=Lists.newArrayList();
	
	/**
	 * A single properties object shared by every graph this chart creates and by each series graph
	 * provider.
	 */
	protected AreaGraphProperties graphConfiguration=new AreaGraphProperties();
	protected final ColumnReference columnComparator;
	
	public AreaChart()
	{
		// The tooltip hit radius is read from the plugin preferences once, at construction.
		int radius=PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		graphConfiguration.getTooltip().setRadiusArea(radius);
		
		columnComparator=new ColumnReference();
		markDirtyManager.subscribe(this);
	}
	
	public ColumnReference getColumnComparator()
	{
		return columnComparator;
	}
	
	@Override
	public AreaTableSeries createSeries()
	{
		AreaTableSeries newSeries=new AreaTableSeries();
		// The style is chosen against the series already present; the new series is not added
		// here, so the caller still has to call addSeries.
		StyleManager.Style newStyle=SeriesStyleUtils.createNew(getSeries(),newSeries,AreaSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}
	
	@Override
	public Class<? extends ACategoryChartPropertyEditor> getEditorType()
	{
		return AreaChartPropertyEditor.class;
	}
	
	@Override
	public AreaGraphProperties getProperties_2()
	{
		return graphConfiguration;
	}
	
	@Override
	public void addSeries(AreaTableSeries s)
	{
		// Copies the list before changing it so the event gets an old value distinct from the live
		// list passed as the new value.
		ImmutableList<AreaTableSeries> before=ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series",before,series);
	}
	
	@Override
	public void removeSeries(AreaTableSeries s)
	{
		ImmutableList<AreaTableSeries> before=ImmutableList.copyOf(series);
		series.remove(s);
		// Removing a series also detaches it and its properties from the mark-dirty manager.
		markDirtyManager.unsubscribe(s);
		markDirtyManager.unsubscribe(s.getProperties());
		firePropertyChange("series",before,series);
	}
	
	@Override
	public void moveSeriesUp(AreaTableSeries s)
	{
		int idx=series.indexOf(s);
		// Index 0 (already first) and -1 (not in the list) leave the list unchanged; for [a,b,c],
		// moving c up gives index 2, and the list becomes [a,c,b].
		if(idx>0)
		{
			ImmutableList<AreaTableSeries> before=ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx-1,s);
			firePropertyChange("series",before,series);
		}
	}
	
	@Override
	public void moveSeriesDown(AreaTableSeries s)
	{
		int idx=series.indexOf(s);
		// Excludes a missing series (-1) and the last one; for [a,b,c], moving a down gives
		// [b,a,c].
		if(idx>=0 && idx<series.size()-1)
		{
			ImmutableList<AreaTableSeries> before=ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx+1,s);
			firePropertyChange("series",before,series);
		}
	}
	
	@Override
	public List<AreaTableSeries> getSeries()
	{
		return Collections.unmodifiableList(series);
	}
	
	protected void configureFigure(final AreaGraph<T> chart)
	{
		try
		{
			// If the table manager block is missing, the error is reported and the series are left
			// unconfigured.
			ITableManager tableManager=(ITableManager) ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.Configure<AreaTableSeries,AreaSeries<?,?,T>> config=new SeriesManager.Configure<AreaTableSeries,AreaSeries<?,?,T>>()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void configure(AreaTableSeries cs,AreaSeries<?,?,T> s)
				{
					AreaSeries<IView,Row,T> series=(AreaSeries<IView,Row,T>) s;
					
					series.setContentProvider(TableContentProvider.s);
					// Each series gets its own selection provider, but all of them share this
					// chart's synchronization reference and row sets, so selection stays
					// consistent across series.
					series.setSelectionProvider(new TableSelectionProvider(synchRef,selectedRows,highlightedRows));
					series.setGraphProvider(new AreaTableGraphProvider<>(cs,graphConfiguration));
				}
			};
	        SeriesManager.setup(tableManager,this,chart,config);
		}
		catch(BlockNotFoundException e) {ErrorReport.report(e);}
	}
	
	@Override
	public GraphFigure createGraph(Composite parent)
	{
		// Orders the category values shown along the axis.
		Comparator<T> comparator=new TableValuesComparator<>();
		final AreaGraph<T> graph=new AreaGraph<>(parent,graphConfiguration,comparator);
		try
		{
			ITableManager mgr=(ITableManager) ProjectUtils.getBlock(ITableManager.class);
			// Disposed together with the graph, which also detaches the listener added below.
			final ColumnReferenceManager comparatorManager=new ColumnReferenceManager(mgr,columnComparator);
			graph.addElementToDispose(comparatorManager);
			comparatorManager.addTableReferenceListener(new ITableReferenceListener()
			{
				@Override
				public void tableChanged()
				{
					@SuppressWarnings("unchecked")
					IColumn<T> column=(IColumn<T>) comparatorManager.getColumn();
					if(column==null)
						graph.setCategories(ImmutableList.of());
					else
					{
						IView view=comparatorManager.getView();
						// Categories are the column values of the view's masked rows with
						// duplicates removed; for values A, B, A they contain A and B once each,
						// and a missing column clears them.
						graph.setCategories(JavaUtils.copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(),row -> column.get(row))));
					}
				}
			});
			
			// Computes the initial categories the same way as the listener, so the graph has
			// categories before any table change is reported.
			@SuppressWarnings("unchecked")
			IColumn<T> column=(IColumn<T>) comparatorManager.getColumn();
			if(column==null)
				graph.setCategories(ImmutableList.of());
			else
			{
				IView view=comparatorManager.getView();
				graph.setCategories(JavaUtils.copyAndRemoveDuplicates(Iterables.transform(view.getMaskedRows(),row -> column.get(row))));
			}
		}
		catch(BlockNotFoundException e) {ErrorReport.report(e);}
		
		graph.setFont(parent.getFont());
		// Series wiring runs after categories and font are set, and also when the table manager
		// lookup above failed.
		configureFigure(graph);
		return graph;
	}
	
	@Override
	protected Map<String,IAction> createActions(IGraph graph,ECommandService commandService,EHandlerService handlerService)
	{
		Map<String,IAction> actions=super.createActions(graph,commandService,handlerService);
		// Only graphs created by createGraph, which are category graphs, fit this cast.
		ACategoryGraph<T,?,?> barGraph=(ACategoryGraph<T,?,?>) graph;
		BaseCartesianUtils.createTooltipAction(actions,barGraph,synchRef);
		BaseCartesianUtils.createZoomActions(actions,barGraph);
		LegendUtils.createLegendAction(actions,barGraph);
		BaseCartesianUtils.createSelectionAction(actions,barGraph,synchRef);
		return actions;
	}
	
	@Override
	protected void registerToolbar(IGraph graph,ToolBarManager toolbarMgr,Map<String,IAction> actions)
	{
		super.registerToolbar(graph,toolbarMgr,actions);
		// Actions are added in this order, and the separator splits the legend toggle from the
		// tooltip and zoom actions.
		addAction(toolbarMgr,actions,"showLegend");
		toolbarMgr.add(new Separator());
		addAction(toolbarMgr,actions,"tooltip");
		addAction(toolbarMgr,actions,"zoomAuto");
		addAction(toolbarMgr,actions,"zoomPan");
		addAction(toolbarMgr,actions,"zoomRange");
		addAction(toolbarMgr,actions,"zoomIn");
		addAction(toolbarMgr,actions,"zoomOut");
		addAction(toolbarMgr,actions,"zoomFit");
		addAction(toolbarMgr,actions,"zoomBack");
	}
	
	@Override
	protected void registerRightClick(GraphFigure figure,GraphPart part,IMenuManager menuMgr,Map<String,IAction> actions)
	{
		super.registerRightClick(figure,part,menuMgr,actions);
		menuMgr.add(new Separator());
		addAction(menuMgr,actions,"showLegend",part);
		// Legend placement actions appear only when the menu is opened on the legend.
		if(part==GraphPart.LEGEND)
		{
			addAction(menuMgr,actions,"positionFloatLegend",part);
			addAction(menuMgr,actions,"positionLeftLegend",part);
			addAction(menuMgr,actions,"positionRightLegend",part);
		}
		menuMgr.add(new Separator());
		addAction(menuMgr,actions,"zoomFit",part);
	}
	
	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart)
	{
		try
		{
			ITableManager tableManager=(ITableManager) ProjectUtils.getBlock(ITableManager.class);
			ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder=ImmutableList.builder();
			for(AreaTableSeries s:getSeries())
			{
				// A temporary reference manager per series, disposed in both branches once the
				// table and view have been read.
				TableReferenceManager referenceManager=new TableReferenceManager(tableManager,s);
				
				ITable table=referenceManager.getTable();
				IView view=referenceManager.getView();
				if(table==null || view==null)
					referenceManager.dispose();
				else
				{
					IColumn<?> column=null;
					// Only the Y axis gets contributions, and only from series that name a values
					// column; any other part yields an empty list.
					if(activePart==GraphPart.AXIS_Y && !Strings.isNullOrEmpty(s.getValues()))
						column=table.getColumn(s.getValues());
					
					if(column!=null)
						builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(),view,column));
					referenceManager.dispose();
				}
			}
			return builder.build();
		}
		catch(BlockNotFoundException e)
		{
			ErrorReport.report(e);
			return ImmutableList.of();
		}
	}
	
	@Override
	public ImgIChart getImage()
	{
		return ImgIChart.CHART_VCUMAREA16;
	}
	
	@Override
	public void write(ICmdPacker writer) throws SerializeException
	{
		// Superclass state goes first, then the comparator section, then one "series" entry per
		// series in list order; read consumes them in the same order.
		super.write(writer);
		ChartUtils.write(writer.addSection("columnComparator"),getColumnComparator());
		for(AreaTableSeries s:series)
			writer.add("series",s);
	}
	
	@Override
	public void read(ICmdUnpacker reader) throws SerializeException
	{
		super.read(reader);
		// A missing or unreadable comparator section is logged only when debugging is on, so the
		// rest of the chart still loads.
		try {ChartUtils.read(reader.getSection("columnComparator"),getColumnComparator());}
		catch(SerializeException e)
		{
			if(Debug.isEnabled())
				Debug.log(e.getMessage());
		}
		
		// The series list is replaced wholesale from the stored entries, with a snapshot of the
		// old list for the change event.
		ImmutableList<AreaTableSeries> before=ImmutableList.copyOf(series);
		series.clear();
		Iterable<AreaTableSeries> readSeries=reader.getObjects("series");
		Iterables.addAll(series,readSeries);
		firePropertyChange("series",before,series);
	}
	
	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain)
	{
		try
		{
			ITableManager tableManager=(ITableManager) ProjectUtils.getBlock(ITableManager.class);
			// If the table manager block cannot be found, the error is reported and the inherited
			// EMPTY reference is returned.
			return InnerChartUtils.getViewRefs(chain,tableManager,this);
		}
		catch(BlockNotFoundException e) {ErrorReport.report(e);}
		return EMPTY;
	}
}
