package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.RGBA;

import java.beans.Transient;

/**
 * {@code GradientBubbleSeriesProperties} defines the properties used for 
 * a {@link BubbleSeries} object that uses a Gradient color or intensity representation
 * of the points.
 */
public class GradientBubbleSeriesProperties extends ABubbleSeriesProperties {

  /** Gradient used to compute bubble color */
  private Gradient gradient = Gradient.RAINBOW_UP;

  /** Color (with alpha) used for the gradient start */
  private RGBA colorStart = RGBA.fromRGB(gradient.getGradientBegin(), 1.0f);

  /** Color (with alpha) used for the gradient end */
  private RGBA colorEnd = RGBA.fromRGB(gradient.getGradientEnd(), 1.0f);

  /**
   * @return the gradient
   */
  public Gradient getGradient() {
    return gradient;
  }

  /**
   * Sets the gradient
   * @param gradient the gradient to set
   */
  public void setGradient(Gradient gradient) {
    // Changing the gradient does not update colorStart or colorEnd; they are separate properties.
    Gradient old = this.gradient;
    this.gradient = gradient;
    firePropertyChange("gradient", old, gradient);
  }

  /**
   * @return the colorStart
   */
  public RGBA getColorStart() {
    return colorStart;
  }

  /**
   * Sets the colorStart
   * @param colorStart the colorStart to set
   */
  public void setColorStart(RGBA colorStart) {
    RGBA old = this.colorStart;
    this.colorStart = colorStart;
    firePropertyChange("colorStart", old, colorStart);
  }

  /**
   * @return the colorEnd
   */
  public RGBA getColorEnd() {
    return colorEnd;
  }

  /**
   * Sets the colorEnd
   * @param colorEnd the colorEnd to set
   */
  public void setColorEnd(RGBA colorEnd) {
    RGBA old = this.colorEnd;
    this.colorEnd = colorEnd;
    firePropertyChange("colorEnd", old, colorEnd);
  }

  @Override
  @Transient
  protected Class<GradientBubbleSeriesPropertiesEditor> getEditorType() {
    return GradientBubbleSeriesPropertiesEditor.class;
  }

  @Override
  @Transient
  protected Class<GradientBubbleSeriesPropertiesStyler> getStylerType() {
    return GradientBubbleSeriesPropertiesStyler.class;
  }

}
