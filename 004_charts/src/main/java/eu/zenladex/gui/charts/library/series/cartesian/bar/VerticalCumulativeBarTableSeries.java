/*
 * Cumulative variant of the vertical bar series, with category on X and values on Y, differing
 * from the plain vertical series only in the plot series it builds.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.bar.VerticalCumulativeBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * Vertical cumulative bar series fed by a view.
 */
public class VerticalCumulativeBarTableSeries extends ABarTableSeries {
  /** The serialized class name. */
  static final String serializedClassName = "eu.zenladex.gui.charts.series.CumVertBar";

  /** The provider. */
  protected final VerticalBarTableGraphProvider graphProvider = new VerticalBarTableGraphProvider(this, this.disposableChain);

  /**
   * {@inheritDoc}
   */
  @Override
  protected ATableGraphProvider getTableGraphProvider() {
    return this.graphProvider;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCategory(final String category) {
    // Going through the superclass setters avoids a call loop between this override and setX,
    // while still keeping X and category the same.
    super.setCategory(category);
    super.setX(category);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getX() {
    // X is read back from the category name, so both setters report the same column.
    return getCategory();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setX(final String x) {
    // Mirrors setCategory: both the superclass X and the category name receive the same column.
    super.setX(x);
    super.setCategory(x);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getY() {
    // Y is read from the values name; no separate Y is stored.
    return getValues();
  }

  /**
   * Sets the values column, shown on the Y axis.
   */
  public void setY(final String y) {
    // Writes the values name only, which fires the "values" change the provider listens to.
    super.setValues(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
    // Stacked bars use the same vertical provider as plain bars; only the plot series type
    // differs.
    final VerticalCumulativeBarSeries<IView, Row> series = new VerticalCumulativeBarSeries<>(graph, this.seriesProperties);
    series.setGraphProvider(this.graphProvider);
    return series;
  }
}
