/*
 * Marker settings for a ternary scatter series; each setter fires a property change under the
 * property's name, which listeners such as the legend subscribe to. The defaults are a cyan circle
 * of size 6 with a black border of width 1. toStyle and applyStyle turn a series' fill color and
 * marker shape into a StyleManager.Style and back, so a new series can take a style based on the
 * existing ones.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class TernarySeriesProperties extends ASeriesProperties {

  private MarkerShape markerShape = MarkerShape.CIRCLE;
  private int markerSize = 6;
  private RGB markerFillColor = RGB.cyan();
  private int markerBorderSize = 1;
  private RGB markerBorderColor = RGB.black();

  /**
   * Key under which the marker shape is stored in a style's property map.
   */
  private static final String KEY_MARKERSHAPE = "M";

  public RGB getMarkerBorderColor() {
    return markerBorderColor;
  }

  /**
   * A null color is ignored: the value stays and no event fires.
   */
  public void setMarkerBorderColor(RGB newColor) {
    if (newColor != null) {
      RGB markerBorderColor = this.markerBorderColor;
      this.markerBorderColor = newColor;
      firePropertyChange("markerBorderColor", markerBorderColor, newColor);
    }
  }

  public int getMarkerBorderSize() {
    return markerBorderSize;
  }

  public void setMarkerBorderSize(int markerBorderSize) {
    // Boxed to Integer for the event's old value; there is no range check, so zero or negative
    // sizes are stored as given.
    Integer oldSize = this.markerBorderSize;
    this.markerBorderSize = markerBorderSize;

    firePropertyChange("markerBorderSize", oldSize, markerBorderSize);
  }

  public RGB getMarkerFillColor() {
    return markerFillColor;
  }

  public void setMarkerFillColor(RGB newColor) {
    if (newColor != null) {
      RGB markerFillColor = this.markerFillColor;
      this.markerFillColor = newColor;
      firePropertyChange("markerFillColor", markerFillColor, newColor);
    }
  }

  public int getMarkerSize() {
    return markerSize;
  }

  public void setMarkerSize(int markerSize) {
    Integer oldSize = this.markerSize;
    this.markerSize = markerSize;
    firePropertyChange("markerSize", oldSize, markerSize);
  }

  public MarkerShape getMarkerShape() {
    return markerShape;
  }

  /**
   * Unlike the color setters, this one does not filter out null.
   */
  public void setMarkerShape(MarkerShape markerShape) {
    MarkerShape oldShape = this.markerShape;
    this.markerShape = markerShape;
    firePropertyChange("markerShape", oldShape, markerShape);
  }

  public static final Function<TernarySeriesProperties, StyleManager.Style> toStyle = new Function<TernarySeriesProperties, StyleManager.Style>() {
    @Override
    public StyleManager.Style apply(TernarySeriesProperties input) {
      ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
      builder.put(KEY_MARKERSHAPE, input.getMarkerShape());

      // A style carries only the fill color and shape; border color and sizes are left out.
      return new StyleManager.Style(input.getMarkerFillColor(), builder.build());
    }
  };

  public void applyStyle(StyleManager.Style style) {
    // A null style color leaves the fill unchanged, and the shape is applied only when the map
    // holds the key.
    setMarkerFillColor(style.getColor());

    if (style.props.containsKey(KEY_MARKERSHAPE))
      setMarkerShape((MarkerShape) style.props.get(KEY_MARKERSHAPE));
  }

}
