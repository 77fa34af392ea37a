/*
 * Holds the per-series bubble style: shape, fill color, border color, alpha and minimum and
 * maximum size. Every setter fires a property change carrying the old and new values. toStyle and
 * applyStyle convert to and from a StyleManager.Style that carries the fill color plus the shape
 * under a one-letter key.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

import java.beans.Transient;

public class BubbleSeriesProperties extends ASeriesProperties {
    private BubbleShape bubbleShape = BubbleShape.CIRCLE;

    private RGB bubbleColor = RGB.cyan();
    /**
     * Fixed at 1, and the getter is marked Transient, so java.beans encoding skips it.
     */
    private final int borderSize = 1;
    private RGB borderColor = RGB.black();
    private float bubbleAlpha = 1.0f;
    /**
     * Size limits that BubbleSeries uses when the graph's uniform scaling is off; each is turned
     * into a circle area.
     */
    private int bubbleSizeMin = 5;
    private int bubbleSizeMax = 25;

    public BubbleShape getBubbleShape() {
        return bubbleShape;
    }

    public void setBubbleShape(final BubbleShape bubbleShape) {
        BubbleShape oldShape = this.bubbleShape;
        this.bubbleShape = bubbleShape;
        firePropertyChange("bubbleShape", oldShape, bubbleShape);
    }

    public RGB getBubbleColor() {
        return bubbleColor;
    }

    /**
     * A null color is ignored, and no event fires.
     */
    public void setBubbleColor(RGB newColor) {
        if (newColor != null) {
            RGB bubbleColor = this.bubbleColor;
            this.bubbleColor = newColor;
            firePropertyChange("bubbleColor", bubbleColor, newColor);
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
            RGB borderColor = this.borderColor;
            this.borderColor = newColor;
            firePropertyChange("borderColor", borderColor, newColor);
        }
    }

    public float getBubbleAlpha() {
        return bubbleAlpha;
    }

    public void setBubbleAlpha(float bubbleAlpha) {
        // The old value is boxed to match the object-typed change event; the same holds for the
        // size setters.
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

    private static final String KEY_BUBBLESHAPE = "B";

    public static final Function<BubbleSeriesProperties, StyleManager.Style> toStyle = new Function<BubbleSeriesProperties, StyleManager.Style>() {
        @Override
        public StyleManager.Style apply(BubbleSeriesProperties input) {
            final ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
            // Only the shape enum is stored in the props map; fill color travels as the style's
            // color.
            builder.put(KEY_BUBBLESHAPE, input.getBubbleShape());
            return new StyleManager.Style(input.getBubbleColor(), builder.build());
        }
    };

    /**
     * The color is always passed on, though the setter ignores null; the shape changes only when
     * the style carries the key.
     */
    public void applyStyle(final StyleManager.Style s) {
        setBubbleColor(s.getColor());
        if (s.props.containsKey(KEY_BUBBLESHAPE))
            setBubbleShape((BubbleShape) s.props.get(KEY_BUBBLESHAPE));
    }
}
