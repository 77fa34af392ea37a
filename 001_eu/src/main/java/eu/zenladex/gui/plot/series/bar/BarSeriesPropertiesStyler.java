/*
 * Converts the bar series properties to a StyleManager.Style and back. The marker fill color
 * becomes the style's color, and the marker border line style is stored under the key "B".
 * applyStyle always writes the color back but sets the border only when that key is present.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.StyleManager;

public class BarSeriesPropertiesStyler implements ISeriesStyleable {

    protected final BarSeriesProperties properties;

    public BarSeriesPropertiesStyler(final ISeriesProperties properties) {
        // The cast throws ClassCastException unless the given properties are a
        // BarSeriesProperties.
        this.properties = (BarSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
        final ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
        builder.put("B", this.properties.getMarkerBorderStyle());
        return new StyleManager.Style(this.properties.getMarkerFillColor(), builder.build());
    }

    @Override
    public void applyStyle(final StyleManager.Style s) {
        this.properties.setMarkerFillColor(s.getColor());
        if (s.props.containsKey("B")) {
            this.properties.setMarkerBorderStyle((LineStyle) s.props.get("B"));
        }
    }

}
