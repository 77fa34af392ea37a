/*
 * Chart that holds series; createSeries builds one, and addSeries must then attach it.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;

public interface IChartWithSeries<S extends ATableSeries> extends IChart, IWithSeries<S> {

	public S createSeries();

}
