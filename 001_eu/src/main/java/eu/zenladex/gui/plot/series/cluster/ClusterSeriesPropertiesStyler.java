/*
 * Converts cluster series properties to and from a shared StyleManager style. The style carries
 * the start color and the marker shape under the key "MS".
 */
package eu.zenladex.gui.plot.series.cluster;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

public class ClusterSeriesPropertiesStyler implements ISeriesStyleable {

	protected final ClusterSeriesProperties properties;

	public ClusterSeriesPropertiesStyler(ISeriesProperties properties) {
		this.properties = (ClusterSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();

		builder.put("MS", properties.getMarkerShape());

		return new StyleManager.Style(properties.getColorStart(), builder.build());
	}

	@Override
	public void applyStyle(StyleManager.Style style) {
		// Every apply sets the descending rainbow gradient, whatever the style holds; the style's
		// color is not read here.
		properties.setGradient(Gradient.RAINBOW_DOWN);

		// The marker shape changes only when the style has an "MS" entry.
		if (style.props.containsKey("MS")) {
			properties.setMarkerShape((MarkerShape) style.props.get("MS"));
		}
	}

}
