package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

/**
 * Represents a legend box for a {@link BubbleSeries}
 */
public class BubbleLegend extends AGradientLegend<BubbleSeries<?, ?, ?>> {

  /**
   * Default constructor
   * @param series related {@link BubbleSeries}
   */
  public BubbleLegend(BubbleSeries<?, ?, ?> series) {
    super(series);
  }

  /**
   * Draws a fixed size sample bubble, independent of the data, using the series border and fill
   * colors.
   */
  @Override
  public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {

    // get properties of current series.
    ABubbleSeriesProperties props = series.getProperties();

    // compute symbol size
    int radius = MarkerShape.getComputedSize(6) / 2;

    // compute position of symbol
    y += radius;

    // compute position of symbol when series is drawn vertically (i.e. displayed horizontally).
    x += properties.isSeriesVertical() ? radius : 15;

    // only draw if shape is not 'None'
    if (props.getBubbleShape().isEnabled()) {

      // border properties
      g.setForegroundColor(props.getBorderColor());

      // bubble background
      if (props instanceof UniformBubbleSeriesProperties) {
        // Uniform series fill with their single color; gradient series show the gradient start
        // color.
        g.setBackgroundColor(((UniformBubbleSeriesProperties) props).getBubbleColor());
      }

      // gradient begin
      if (props instanceof GradientBubbleSeriesProperties) {
        g.setBackgroundColor(((GradientBubbleSeriesProperties) props).getColorStart());
      }

      // default drawing properties
      g.setLineWidth(1.0f);
      g.setLineStyle(LineStyle.SOLID);

      // draw elem
      props.getBubbleShape().draw(g, x, y, Math.pow(6, 2) * Math.PI);
    }
  }
}
