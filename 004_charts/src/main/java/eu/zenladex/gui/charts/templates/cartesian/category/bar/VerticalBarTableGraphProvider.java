/*
 * Formats the axes of a vertical bar graph from the columns of the current input table. The
 * category column formats the X axis and the values column formats the Y axis.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

public class VerticalBarTableGraphProvider<T> extends ABarTableGraphProvider<T> {

    public VerticalBarTableGraphProvider(final BarTableSeries source, final BarGraphProperties graphProperties) {
        super(source, graphProperties);
    }

    @Override
    protected void updateAxis() {
        // While there is no input, updateAxis does nothing and the axes keep their current
        // formatting.
        if (this.currentInput != null) {
            final ITable table = this.currentInput.getTable();
            IColumn<?> xCol = table.getColumn(this.source.getCategory());
            final AxisPropertiesExtended xAxis = ((BarGraphProperties) this.graphProperties).getAxisX();
            this.formatAxis(xCol, xAxis);
            // The variable xCol is reused here for the values column, which is passed to
            // formatAxis for the Y axis.
            xCol = table.getColumn(this.source.getValues());
            final AxisPropertiesExtended yAxis = ((BarGraphProperties) this.graphProperties).getAxisY();
            this.formatAxis(xCol, yAxis);
        }
    }

}
