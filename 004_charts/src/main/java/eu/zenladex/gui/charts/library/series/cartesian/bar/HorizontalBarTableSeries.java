/*
 * Horizontal bar series whose X axis is the values column and whose Y axis is the category column,
 * so the X and Y accessors are tied to the bar's values and category names.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.bar.HorizontalBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * Horizontal bar series fed by a view.
 */
public class HorizontalBarTableSeries extends ABarTableSeries {
  /** The serialized class name. */
  static final String serializedClassName = "eu.zenladex.gui.charts.series.HorizontalBar";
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
    // The superclass setters are called directly so that this override and setX do not call each
    // other in a loop.
    super.setValues(values);
    super.setX(values);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getX() {
    // X always reports the values name, whatever the superclass holds for X.
    return getValues();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setX(final String x) {
    // Keeps the superclass X and the values name equal, whichever setter is used.
    super.setX(x);
    super.setValues(x);
  }

  /**
   * Sets the category column, shown on the Y axis.
   */
  public void setY(final String y) {
    // Y is just another name for the category column; no superclass Y is set.
    super.setCategory(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getY() {
    return getCategory();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
    // The plot series shares this object's properties and reads its rows through the horizontal
    // graph provider.
    final HorizontalBarSeries<IView, Row> series = new HorizontalBarSeries<>(graph, this.seriesProperties);
    series.setGraphProvider(this.graphProvider);
    return series;
  }
}
