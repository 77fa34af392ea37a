/*
 * Holds the drawing settings of a candlestick series: fill colours for rising and falling candles,
 * border colour, style and width, and body width in pixels. Each setter stores the value and fires
 * a property change with the old and new values. The three colour setters silently ignore null.
 * toStyle turns a properties object into two StyleManager styles, and applyStyle sets the fills
 * and border style through the setters, so each change fires its own event.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class CandleSeriesProperties extends ASeriesProperties {
    // Attributs
    private RGB candleFillColorPositive = RGB.cyan();
    /**
     * Negative fill is used when open is above close; positive otherwise.
     */
    private RGB candleFillColorNegative = RGB.red();
    private RGB candleBorderColor = RGB.black();
    private LineStyle candleBorderStyle = LineStyle.SOLID;

    /**
     * Body width in pixels; plot and the hit tests halve it around the candle centre.
     */
    private int candleWidth = 6;
    private int candleBorderWidth = 1;

    public int getCandleBorderWidth() {
        return candleBorderWidth;
    }

    public void setCandleBorderWidth(int newCandleBorderWidth) {
        // The old value is boxed so that it can be passed as the old value of the change event.
        Integer i = this.candleBorderWidth;
        this.candleBorderWidth = newCandleBorderWidth;

        firePropertyChange("candleBorderWidth", i, newCandleBorderWidth);
    }


    public RGB getCandleFillColorPositive() {
        return candleFillColorPositive;
    }

    public void setCandleFillColorPositive(RGB newColor) {
        // A null colour is ignored without an event, keeping the previous colour.
        if (newColor == null) return;

        RGB c = this.candleFillColorPositive;
        this.candleFillColorPositive = newColor;

        firePropertyChange("candleFillColorPositive", c, newColor);
    }

    public RGB getCandleFillColorNegative() {
        return candleFillColorNegative;
    }

    public void setCandleFillColorNegative(RGB newColor) {
        if (newColor == null) return;

        RGB c = this.candleFillColorNegative;
        this.candleFillColorNegative = newColor;

        firePropertyChange("candleFillColorNegative", c, newColor);
    }

    public int getCandleWidth() {
        return candleWidth;
    }

    public void setCandleWidth(int newCandleWidth) {
        // No range check: zero or negative widths are stored and announced as given.
        Integer i = this.candleWidth;
        this.candleWidth = newCandleWidth;

        firePropertyChange("candleWidth", i, newCandleWidth);
    }

    public RGB getCandleBorderColor() {
        return candleBorderColor;
    }

    public void setCandleBorderColor(RGB newColor) {
        if (newColor == null) return;

        RGB c = this.candleBorderColor;
        this.candleBorderColor = newColor;

        firePropertyChange("candleBorderColor", c, newColor);
    }

    public LineStyle getCandleBorderStyle() {
        return candleBorderStyle;
    }

    /**
     * Unlike the colour setters, null is accepted here.
     */
    public void setCandleBorderStyle(LineStyle newCandleBorderStyle) {
        LineStyle c = this.candleBorderStyle;
        this.candleBorderStyle = newCandleBorderStyle;

        firePropertyChange("candleBorderStyle", c, newCandleBorderStyle);
    }

    public static final Function<CandleSeriesProperties, StyleManager.Style[]> toStyle = new Function<CandleSeriesProperties, StyleManager.Style[]>() {
        @Override
        public StyleManager.Style[] apply(final CandleSeriesProperties input) {
            ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
            // Both styles share the same map, keyed by KEY_CANDLESTYLE with the border style as
            // value; the first style holds the positive fill and the second the negative fill.
            builder.put(KEY_CANDLESTYLE, input.getCandleBorderStyle());

            StyleManager.Style style1 = new StyleManager.Style(input.getCandleFillColorPositive(), builder.build());
            StyleManager.Style style2 = new StyleManager.Style(input.getCandleFillColorNegative(), builder.build());

            return new StyleManager.Style[] {style1, style2};
        }
    };

    /**
     * A compile-time constant, so toStyle above can use it regardless of declaration order.
     */
    public static final String KEY_CANDLESTYLE = "C";

    public void applyStyle(final RGB positiveColor, final RGB negativeColor, final LineStyle lineStyle) {
        // A null colour leaves the current fill unchanged, while the line style is always
        // replaced.
        setCandleFillColorPositive(positiveColor);
        setCandleFillColorNegative(negativeColor);
        setCandleBorderStyle(lineStyle);
    }
}
