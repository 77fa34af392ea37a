/*
 * Formats the X axis from the series' values column and the Y axis from its category column, both
 * looked up in the table of the current input.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

public class HorizontalBarTableGraphProvider<T> extends ABarTableGraphProvider<T> {

	public HorizontalBarTableGraphProvider(BarTableSeries source, BarGraphProperties graphProperties) {
		super(source, graphProperties);
	}

	@Override
	protected void updateAxis() {
		// Without an input there is no table to read, so both axes are left unchanged.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(source.getValues());
			AxisPropertiesExtended xAxis = ((BarGraphProperties) graphProperties).getAxisX();
			formatAxis(xCol, xAxis);
			IColumn<?> yCol = table.getColumn(source.getCategory());
			AxisPropertiesExtended yAxis = ((BarGraphProperties) graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
		}
	}
}
