/*
 * Draws the legend of a ternary scatter graph from the legend settings held in the graph
 * properties. The legend is updated when a series' name, marker shape, fill color or border color
 * changes. Each entry's symbol is that series' marker.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class TernaryLegend extends Legend {

  public TernaryLegend(TernaryGraph graph, TernaryGraphProperties props) {
    super(graph, props.getLegend());
  }

  @Override
  protected IListenerManager getSeriesListenerManager() {
    return PropertyListeners.subscribeSome(updateLegend, chain, "name", "markerShape",
        "markerFillColor", "markerBorderColor");
  }

  @Override
  protected void paintSeriesSymbol(Graphics g, Point symbolPos, ASeriesProperties seriesProperties) {
    // Only TernarySeriesProperties carry marker settings; the return keeps the cast below from
    // running on any other type.
    if (!(seriesProperties instanceof TernarySeriesProperties)) {
      ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
      return;
    }

    TernarySeriesProperties props = (TernarySeriesProperties) seriesProperties;

    // A disabled marker shape leaves the entry without a symbol.
    if (props.getMarkerShape().isEnabled()) {
      g.setForegroundColor(resourceManager.getColor(props.getMarkerBorderColor()));
      g.setBackgroundColor(resourceManager.getColor(props.getMarkerFillColor()));
      g.setLineWidth(1);
      g.setLineStyle(Graphics.LINE_SOLID);

      // Drawn 15 pixels right of symbolPos at a fixed size 6 and border 1, whatever the series'
      // own marker and border sizes are.
      props.getMarkerShape().draw(new IGraphics.Draw2d(resourceManager, g), symbolPos.x + 15, symbolPos.y, 6, 1);
    }
  }
}
