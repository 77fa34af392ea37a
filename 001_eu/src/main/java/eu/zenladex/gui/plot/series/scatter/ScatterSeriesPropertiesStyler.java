/*
 * Converts scatter series properties to and from a shared StyleManager.Style. getStyle packs the
 * marker fill color together with two enums: the marker shape under "MS" and the line style under
 * "L". applyStyle writes the style color into both the line color and the marker fill color, and
 * copies only the enums whose keys are present.
 */
package eu.zenladex.gui.plot.series.scatter;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

/**
 * Series styler for a ScatterSeries
 *
 */
public class ScatterSeriesPropertiesStyler implements ISeriesStyleable {

    protected final ScatterSeriesProperties properties;

    /**
     * constructor
     * 
     * @param properties
     *            properties of the desired series style
     */
    public ScatterSeriesPropertiesStyler(ISeriesProperties properties) {
	// Passing any other properties type fails here with a ClassCastException.
	this.properties = (ScatterSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
	// Guava's ImmutableMap builder rejects null values, so a null marker shape or line style makes
	// put throw.
	ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();

	builder.put("MS", properties.getMarkerShape());
	builder.put("L", properties.getLineStyle());
	return new StyleManager.Style(properties.getMarkerFillColor(), builder.build());
    }

    @Override
    public void applyStyle(final StyleManager.Style style) {
	// One color sets both line and fill, so applying a style taken from getStyle also turns the
	// line color into the marker fill color.
	properties.setLineColor(style.getColor());
	properties.setMarkerFillColor(style.getColor());
	// A missing key leaves the current value unchanged; the cast expects the LineStyle that
	// getStyle stores under "L".
	if (style.props.containsKey("L")) {
	    properties.setLineStyle((LineStyle) style.props.get("L"));
	}
	if (style.props.containsKey("MS")) {
	    properties.setMarkerShape((MarkerShape) style.props.get("MS"));
	}

    }

}
