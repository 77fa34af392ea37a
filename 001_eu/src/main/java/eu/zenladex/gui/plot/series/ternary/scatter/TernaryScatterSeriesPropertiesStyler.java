/*
 * Turns a ternary scatter series' look into a StyleManager.Style and back: the fill colour becomes
 * the style colour, and the marker shape is stored under the key "MS".
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

public class TernaryScatterSeriesPropertiesStyler implements ISeriesStyleable {

    protected final TernaryScatterSeriesProperties properties;

    public TernaryScatterSeriesPropertiesStyler(ISeriesProperties properties) {
        // Throws ClassCastException unless given TernaryScatterSeriesProperties.
        this.properties = (TernaryScatterSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
        ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
        builder.put("MS", properties.getMarkerShape());
        return new StyleManager.Style(properties.getMarkerFillColor(), builder.build());
    }

    @Override
    public void applyStyle(StyleManager.Style s) {
        // Fill colour is always applied, though the setter ignores a null; shape is applied only
        // when the style carries "MS", whose value must be a MarkerShape.
        properties.setMarkerFillColor(s.getColor());
        if (s.props.containsKey("MS")) {
            properties.setMarkerShape((MarkerShape) s.props.get("MS"));
        }
    }
}
