/*
 * Cumulative variant of the horizontal bar series, with values on X and category on Y, differing
 * from the plain horizontal series only in the plot series it builds.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.bar.HorizontalCumulativeBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * Horizontal cumulative bar series fed by a view.
 */
public class HorizontalCumulativeBarTableSeries extends ABarTableSeries {
  /** The serialized class name. */
  static final String serializedClassName = "eu.zenladex.gui.charts.series.CumHorizBar";
  /** The provider. */
  protected final HorizontalBarTableGraphProvider graphProvider = new HorizontalBarTableGraphProvider(this, this.disposableChain);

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
  public void setValues(final String values) {
    // Going through the superclass setters avoids a call loop between this override and setX,
    // while still keeping X and values the same.
    super.setValues(values);
    super.setX(values);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getX() {
    // X is read back from the values name, so both setters report the same column.
    return getValues();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setX(final String x) {
    // Mirrors setValues: both the superclass X and the values name receive the same column.
    super.setX(x);
    super.setValues(x);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getY() {
    // Y is read from the category name; no separate Y is stored.
    return getCategory();
  }

  /**
   * Sets the category column, shown on the Y axis.
   */
  public void setY(final String y) {
    // Writes the category only, which fires the "category" change the provider listens to.
    super.setCategory(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
    // Stacked bars use the same horizontal provider as plain bars; only the plot series type
    // differs.
    final HorizontalCumulativeBarSeries<IView, Row> series = new HorizontalCumulativeBarSeries<>(graph, this.seriesProperties);
    series.setGraphProvider(this.graphProvider);
    return series;
  }
}
