/*
 * Vertical bar series whose X axis is the category column and whose Y axis is the values column,
 * so the X and Y accessors are tied to the bar's category and values names.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.bar.VerticalBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * Vertical bar series fed by a view.
 */
public class VerticalBarTableSeries extends ABarTableSeries {
  /** The serialized class name. */
  static final String serializedClassName = "eu.zenladex.gui.charts.series.VerticalBar";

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
    // The superclass setters are called directly so that this override and setX do not call each
    // other in a loop.
    super.setCategory(category);
    super.setX(category);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getX() {
    // X always reports the category name, whatever the superclass holds for X.
    return getCategory();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setX(final String x) {
    // Keeps the superclass X and the category name equal, whichever setter is used.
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
    // Y is just another name for the values column; the "values" change it fires re-resolves the
    // provider.
    super.setValues(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
    // The plot series shares this object's properties and reads its rows through the vertical
    // graph provider.
    final VerticalBarSeries<IView, Row> series = new VerticalBarSeries<>(graph, this.seriesProperties);
    series.setGraphProvider(this.graphProvider);
    return series;
  }
}
