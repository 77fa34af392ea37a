/*
 * Declares the project block that owns the charts. It looks up chart and series templates by ID or
 * by the class they produce, and it creates, clones, converts and removes charts and series. It
 * also maps between chart names and chart objects. Template lookups return an Optional, while
 * getChartByName returns a chart directly.
 */
package eu.zenladex.gui.charts;

import eu.zenladex.block.project.IExportableBlock;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.utils.model.GuiElementProvider;

import java.util.Optional;
import java.util.Set;

/**
 * Chart manager.
 */
public interface IChartManager extends IProjectBlock, IExportableBlock, GuiElementProvider<Chart>{
	public static final String PROPERTY_CHARTS = "charts";
	public static final String BLOCK_NAME = "Charts";

	public Set<? extends IChartTemplate> getChartTemplates();
	
	public Set<String> getChartTemplateIDs();
	
	public Optional<? extends IChartTemplate> getChartTemplate(String id);

	/**
	 * The reverse of IChartTemplate.getType: it finds the template whose associated class is the
	 * given chart type.
	 */
	public Optional<? extends IChartTemplate> getChartTemplate(Class<? extends IChart> type);

	public Set<? extends ISeriesTemplate> getSeriesTemplates();

	public Set<String> getSeriesTemplateIDs(IChartTemplate chartTemplate);

	public Optional<? extends ISeriesTemplate> getSeriesTemplate(String id);

	public Optional<? extends ISeriesTemplate> getSeriesTemplate(Class<? extends ITableSeries> type);

	public IChart createNewChart(IChartTemplate type, String name) throws Exception;
	
	public IChart clone(IChart chart) throws Exception;

	/**
	 * Conversion takes a target class rather than a template; getChartTemplate(Class) maps that
	 * class back to its template.
	 */
	public IChart convert(IChart chart,
			Class<? extends IChart> type) throws Exception;
	
	public ITableSeries createNewSeries(ISeriesTemplate type, String name) throws Exception;
	
	public ITableSeries clone(ITableSeries series) throws Exception;

	public ITableSeries convert(ITableSeries series,
			Class<? extends ITableSeries> type) throws Exception;
	
	public boolean remove(IChart chart);
	
	/**
	 * getNameByChart and renameChart work on the same name-to-chart mapping that this lookup
	 * reads.
	 */
	public IChart getChartByName(String name);
	
	public String getNameByChart(IChart chart);
	
	public boolean renameChart(IChart chart, String newName);
	
	public Set<String> getChartNames();

	public Set<? extends IChart> getCharts();		
}
