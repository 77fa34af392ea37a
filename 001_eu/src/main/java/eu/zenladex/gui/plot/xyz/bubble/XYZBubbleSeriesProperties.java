/*
 * Series properties for bubbles. They add a point alpha that fires change events, fix the line
 * properties to an invisible zero-width line, and convert to and from a style that carries only
 * the point colour.
 */
package eu.zenladex.gui.plot.xyz.bubble;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;
import eu.zenladex.gui.plot.xyz.utils.ILineStripProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

import java.beans.Transient;
import java.util.Map;

public class XYZBubbleSeriesProperties extends AXYZSeriesProperties implements ILineStripProperties {
  private float pointAlpha = 1;

  public float getPointAlpha() {
    return pointAlpha;
  }

  public void setPointAlpha(float pointAlpha) {
    // The old value is boxed before it is overwritten, so the event gets both the old and new
    // alpha.
    Float f = this.pointAlpha;
    this.pointAlpha = pointAlpha;
    firePropertyChange("pointAlpha", f, pointAlpha);
  }

  // line properties are unused for bubbles
  @Override
  @Transient
  public int getLineWidth() {
    return 0;
  }

  @Override
  @Transient
  public RGB getLineColor() {
    return null;
  }

  @Override
  @Transient
  public boolean isLineVisible() {
    return false;
  }

  public static final Function<XYZBubbleSeriesProperties,StyleManager.Style> toStyle = new Function<XYZBubbleSeriesProperties, StyleManager.Style>() {
    @Override
    public StyleManager.Style apply(XYZBubbleSeriesProperties input) {
      // The style's map is always empty, so applyStyle restores only the point colour.
      Map<String, Enum<?>> map = ImmutableMap.<String, Enum<?>> of();
      return new StyleManager.Style(input.getPointColor(), map);
    }
  };

  public void applyStyle(StyleManager.Style s) {
    setPointColor(s.getColor());
  }
}
