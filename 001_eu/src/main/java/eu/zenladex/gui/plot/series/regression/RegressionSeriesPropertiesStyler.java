/*
 * Maps a shared StyleManager style onto regression properties, giving a thick solid colored line
 * and no markers.
 */
package eu.zenladex.gui.plot.series.regression;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

public class RegressionSeriesPropertiesStyler implements ISeriesStyleable {
    protected final RegressionSeriesProperties properties;

    public RegressionSeriesPropertiesStyler(final ISeriesProperties properties) {
        this.properties = (RegressionSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
        // The style carries only the line color and an empty attribute map.
        return new StyleManager.Style(properties.getLineColor(), ImmutableMap.of());
    }

    @Override
    public void applyStyle(final StyleManager.Style s) {
        properties.setLineColor(s.getColor());
        // The width of 3 and the solid style are fixed and do not come from the style. Setting the
        // shape to NONE hides the markers, even though the fill color is also set.
        properties.setLineSize(3);
        properties.setLineStyle(LineStyle.SOLID);
        properties.setMarkerFillColor(s.getColor());
        properties.setMarkerShape(MarkerShape.NONE);
    }
}
