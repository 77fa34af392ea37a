/*
 * Formats the axes of vertical bars, putting the category column on the X axis and the values
 * column on the Y axis.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

/**
 * Graph provider for vertical bars: categories on X, values on Y.
 */
public class VerticalBarTableGraphProvider extends ABarTableGraphProvider {

  /**
   * @param source
   * @param chain
   */
  public VerticalBarTableGraphProvider(final ABarTableSeries source, final IDisposableChain chain) {
    super(source, chain);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateAxis() {
    // Nothing happens without a graph or an input. The columns are looked up by name rather than
    // taken from the cached fields, so the Y axis is formatted from the values column as stored,
    // not its double conversion.
    getGraph().ifPresent(g -> {
      if (this.currentInput != null) {
        final ITable table = this.currentInput.getTable();
        final IColumn<?> xCol = table.getColumn(this.source.getCategory());
        final AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();
        formatAxis(xCol, xAxis);
        final IColumn<?> yCol = table.getColumn(this.source.getValues());
        final AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
        formatAxis(yCol, yAxis);
      }
    });
  }
}
