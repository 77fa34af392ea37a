/*
 * Builds a numeric XY graph whose series are cluster series, each made from
 * ClusterSeriesProperties and tied to the graph's x and y range managers. The no-argument create()
 * makes default properties and hands them to the inherited generic create, and the legend is a
 * ClusterLegend built from the graph's color legend settings.
 */
package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class ClusterGraph extends AXYNumericGraph<ClusterSeries<?, ?>, ClusterGraphProperties> implements
    IGraphWithActivableTooltips {

  public ClusterGraph(Composite parent) {
    this(parent, new ClusterGraphProperties());
  }

  public ClusterGraph(Composite parent, ClusterGraphProperties graphProperties) {
    super(parent, graphProperties);
  }

  @Override
  protected Legend createLegend() {
    return new ClusterLegend(this, getProperties().getLegend());
  }

  @Override
  protected ClusterSeries<?, ?> innerCreate(ASeriesProperties seriesProperties) {
    // Other property types are reported and thrown here, since the cast below only holds for
    // ClusterSeriesProperties.
    if (!(seriesProperties instanceof ClusterSeriesProperties)) {
      ErrorReport.reportAndThrow(
          new IllegalArgumentException("Wrong series property: "
              + JavaUtils.getClassName(seriesProperties)));
    }

    // Each new series gets the graph's own range managers, so all series share one x and one y
    // range.
    ClusterSeries<?, ?> s = new ClusterSeries<>(this,
        (ClusterSeriesProperties) seriesProperties,
        xRangeManager,
        yRangeManager);
    return s;
  }

  @Override
  public ClusterSeries<?, ?> create() {
    ClusterSeriesProperties props = new ClusterSeriesProperties();
    return this.<ClusterSeries<?, ?>> create(props);

  }
}
