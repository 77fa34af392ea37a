package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

/**
 * {@code ABubbleSeriesProperties} defines the top class for all properties
 * used to change the appearance and behavior of {@link BubbleSeries} object.
 */
public abstract class ABubbleSeriesProperties extends ASeriesProperties {

  /** Bubble shape. Default is {@link BubbleShape#CIRCLE}. */
  private BubbleShape bubbleShape = BubbleShape.CIRCLE;

  /** Thickness of bubble's borders */
  private final int borderSize = 1;

  /** Bubble's border color */
  private RGB borderColor = RGB.black();

  /** Minimum bubble size */
  private int bubbleSizeMin = 5;

  /** Maximum bubble size */
  private int bubbleSizeMax = 25;

  /**
   * @return the bubble's shape
   */
  public BubbleShape getBubbleShape() {
    return bubbleShape;
  }

  /**
   * Sets the bubble's shape
   * @param bubbleShape the bubble's shape to set
   */
  public void setBubbleShape(BubbleShape bubbleShape) {
    // The previous shape is kept so listeners receive both values; null is accepted and stored as
    // is.
    BubbleShape oldBubbleShape = this.bubbleShape;
    this.bubbleShape = bubbleShape;
    firePropertyChange("bubbleShape", oldBubbleShape, bubbleShape);
  }

  /**
   * Returns the bubble's border size. For the moment, it is not possible to
   * change it.
   * @return the borderSize
   */
  @Transient
  public int getBorderSize() {
    // Always 1 because the field is final; @Transient keeps it out of bean persistence since there
    // is no setter.
    return borderSize;
  }

  /**
   * @return the borderColor
   */
  public RGB getBorderColor() {
    return borderColor;
  }

  /**
   * Sets the borderColor
   * @param newColor the borderColor to set
   */
  public void setBorderColor(RGB newColor) {
    // A null color is ignored, so the border color never becomes null and no event fires.
    if (newColor != null) {
      RGB oldColor = this.borderColor;
      this.borderColor = newColor;
      firePropertyChange("borderColor", oldColor, newColor);
    }
  }

  /**
   * @return the bubbleSizeMin
   */
  public int getBubbleSizeMin() {
    return bubbleSizeMin;
  }

  /**
   * Sets the bubbleSizeMin
   * @param bubbleSizeMin the bubbleSizeMin to set
   */
  public void setBubbleSizeMin(int bubbleSizeMin) {
    // No check ties min to max; a min above max is stored and passed on as given.
    Integer old = this.bubbleSizeMin;
    this.bubbleSizeMin = bubbleSizeMin;
    firePropertyChange("bubbleSizeMin", old, bubbleSizeMin);
  }

  /**
   * @return the bubbleSizeMax
   */
  public int getBubbleSizeMax() {
    return bubbleSizeMax;
  }

  /**
   * Sets the bubbleSizeMax
   * @param bubbleSizeMax the bubbleSizeMax to set
   */
  public void setBubbleSizeMax(int bubbleSizeMax) {
    Integer old = this.bubbleSizeMax;
    this.bubbleSizeMax = bubbleSizeMax;
    firePropertyChange("bubbleSizeMax", old, bubbleSizeMax);
  }

}
