/*
 * Maps candle properties to and from a shared StyleManager style. The style color is the positive
 * fill color and the border line style is stored under key "C". applyStyle always sets the color,
 * which the setter ignores when null, and changes the border style only when the key is present.
 */
package eu.zenladex.gui.plot.series.candle;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.StyleManager;

public class CandleSeriesPropertiesStyler implements ISeriesStyleable {

	protected final CandleSeriesProperties properties;

	public CandleSeriesPropertiesStyler(final ISeriesProperties properties) {
		this.properties = (CandleSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		final ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
		builder.put("C", this.properties.getCandleBorderStyle());
		return new StyleManager.Style(this.properties.getCandleFillColorPositive(), builder.build());
	}

	@Override
	public void applyStyle(final StyleManager.Style s) {
		this.properties.setCandleFillColorPositive(s.getColor());
		if(s.props.containsKey("C")){
			this.properties.setCandleBorderStyle((LineStyle)s.props.get("C"));
		}
	}
}
