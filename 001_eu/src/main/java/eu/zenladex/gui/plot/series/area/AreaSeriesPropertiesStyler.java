/*
 * Converts area series properties to and from a StyleManager style. getStyle packs the marker fill
 * color with the marker shape under "MS" and the line style under "L". applyStyle spreads the one
 * style color onto the line, marker fill and area fill, then sets the style and shape only when
 * their keys are present.
 */
package eu.zenladex.gui.plot.series.area;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

public class AreaSeriesPropertiesStyler implements ISeriesStyleable {

	protected final AreaSeriesProperties properties;
	
	public AreaSeriesPropertiesStyler(ISeriesProperties properties) {
		// Any other properties type fails here with a ClassCastException.
		this.properties = (AreaSeriesProperties) properties;
	}
	
	@Override
	public StyleManager.Style getStyle() {
		ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
		builder.put("MS", properties.getMarkerShape());
		builder.put("L", properties.getLineStyle());
		return new StyleManager.Style(properties.getMarkerFillColor(), builder.build());
	}

	@Override
	public void applyStyle(StyleManager.Style s) {
		properties.setLineColor(s.getColor());
		properties.setMarkerFillColor(s.getColor());
		properties.setAreaFillColor(s.getColor());
		if (s.props.containsKey("L"))
			properties.setLineStyle((LineStyle) s.props.get("L"));
		if (s.props.containsKey("MS"))
			properties.setMarkerShape((MarkerShape) s.props.get("MS"));
	}
}
