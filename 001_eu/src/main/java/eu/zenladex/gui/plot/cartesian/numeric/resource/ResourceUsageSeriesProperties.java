/*
 * Holds the look of a resource-usage series (line style, line color, line width and area fill
 * color) and fires a property change named after the field whenever a setter runs.
 */
package eu.zenladex.gui.plot.cartesian.numeric.resource;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGBA;

public class ResourceUsageSeriesProperties extends ASeriesProperties {

    private LineStyle lineStyle = LineStyle.SOLID;
    /**
     * The line and area colors share the same first three HSB arguments and differ only in the
     * last one.
     */
    private RGBA lineColor = RGBA.fromHSB(210, 0.8f, 1, 0.75f);
    private int lineSize = 1;
    private RGBA areaColor = RGBA.fromHSB(210, 0.8f, 1, 0.25f);

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        LineStyle oldLineStyle = this.lineStyle;
        this.lineStyle = lineStyle;
        firePropertyChange("lineStyle", oldLineStyle, lineStyle);
    }

    public RGBA getLineColor() {
        return this.lineColor;
    }

    public void setLineColor(RGBA newColor) {
        // A null line color is ignored and fires no event, while the other setters accept any
        // value, null included, and always call firePropertyChange.
        if (newColor != null) {
            RGBA lineColor = this.lineColor;
            this.lineColor = newColor;
            firePropertyChange("lineColor", lineColor, newColor);
        }
    }

    public int getLineSize() {
        return this.lineSize;
    }

    public void setLineSize(int lineSize) {
        Integer oldLineSize = this.lineSize;
        this.lineSize = lineSize;
        firePropertyChange("lineSize", oldLineSize, lineSize);
    }

    public RGBA getAreaColor() {
        return this.areaColor;
    }

    public void setAreaColor(RGBA areaColor) {
        RGBA oldAreaColor = this.areaColor;
        this.areaColor = areaColor;
        firePropertyChange("areaColor", oldAreaColor, areaColor);
    }
}
