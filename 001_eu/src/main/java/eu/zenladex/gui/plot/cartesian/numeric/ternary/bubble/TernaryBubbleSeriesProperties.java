/*
 * Holds the display settings of one ternary bubble series: shape, colors, alpha and the minimum
 * and maximum bubble size that the series uses when sizes are not shared across the graph. Each
 * setter fires a property change with the old and new value. toStyle and applyStyle convert color
 * and shape to and from a StyleManager.Style.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

import java.beans.Transient;

public class TernaryBubbleSeriesProperties extends ASeriesProperties {
    private BubbleShape bubbleShape = BubbleShape.CIRCLE;
    private RGB bubbleColor = RGB.cyan();
    /**
     * Final, so the border width is always 1. The getter is marked Transient, so bean persistence
     * skips it.
     */
    private final int borderSize = 1;
    private RGB borderColor = RGB.black();
    private float bubbleAlpha = 1.f;
    /**
     * Default size bounds, passed through BubbleShape.computeArea to get the smallest and largest
     * drawn bubble.
     */
    private int bubbleSizeMin = 5;
    private int bubbleSizeMax = 25;

    public BubbleShape getBubbleShape() {
        return bubbleShape;
    }

    /**
     * Unlike the color setters, this one accepts null and fires the event regardless.
     */
    public void setBubbleShape(BubbleShape bubbleShape) {
        BubbleShape oldBubbleShape = this.bubbleShape;
        this.bubbleShape = bubbleShape;
        firePropertyChange("bubbleShape", oldBubbleShape, bubbleShape);
    }

    public RGB getBubbleColor() {
        return bubbleColor;
    }

    /**
     * A null color is ignored and fires no event.
     */
    public void setBubbleColor(RGB newColor) {
        if (newColor != null) {
            RGB oldColor = this.bubbleColor;
            this.bubbleColor = newColor;
            firePropertyChange("bubbleColor", oldColor, newColor);
        }
    }

    @Transient
    public int getBorderSize() {
        return borderSize;
    }

    public RGB getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(RGB newColor) {
        if (newColor != null) {
            RGB oldColor = this.borderColor;
            this.borderColor = newColor;
            firePropertyChange("borderColor", oldColor, newColor);
        }
    }

    public float getBubbleAlpha() {
        return bubbleAlpha;
    }

    public void setBubbleAlpha(float bubbleAlpha) {
        // The old value is boxed before the field is overwritten, so the event carries the
        // previous value.
        Float oldAlpha = this.bubbleAlpha;
        this.bubbleAlpha = bubbleAlpha;
        firePropertyChange("bubbleAlpha", oldAlpha, bubbleAlpha);
    }

    public int getBubbleSizeMin() {
        return bubbleSizeMin;
    }

    public void setBubbleSizeMin(int bubbleSizeMin) {
        Integer oldSizeMin = this.bubbleSizeMin;
        this.bubbleSizeMin = bubbleSizeMin;
        firePropertyChange("bubbleSizeMin", oldSizeMin, bubbleSizeMin);
    }

    public int getBubbleSizeMax() {
        return bubbleSizeMax;
    }

    public void setBubbleSizeMax(int bubbleSizeMax) {
        Integer oldSizeMax = this.bubbleSizeMax;
        this.bubbleSizeMax = bubbleSizeMax;
        firePropertyChange("bubbleSizeMax", oldSizeMax, bubbleSizeMax);
    }

    /**
     * Map key under which the bubble shape is stored in a style's props.
     */
    private static final String KEY_BUBBLESHAPE = "B";
    /**
     * Builds a style from the bubble color plus the shape under KEY_BUBBLESHAPE; the border color
     * and sizes are not included.
     */
    public static final Function<TernaryBubbleSeriesProperties, StyleManager.Style> toStyle =
            new Function<TernaryBubbleSeriesProperties, StyleManager.Style>() {
                @Override
                public StyleManager.Style apply(TernaryBubbleSeriesProperties input) {
                    ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
                    builder.put(KEY_BUBBLESHAPE, input.getBubbleShape());
                    return new StyleManager.Style(input.getBubbleColor(), builder.build());
                }
            };

    /**
     * Applies the style's color (a null color is ignored by the setter), and sets the shape only
     * when the style holds the shape key, so older styles keep the current shape.
     */
    public void applyStyle(StyleManager.Style style) {
        setBubbleColor(style.getColor());
        if (style.props.containsKey(KEY_BUBBLESHAPE)) {
            setBubbleShape((BubbleShape)style.props.get(KEY_BUBBLESHAPE));
        }
    }
}
