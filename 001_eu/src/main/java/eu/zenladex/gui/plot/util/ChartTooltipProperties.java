/*
 * Chart-specific tooltip settings: a series-name flag, a radius value and a fixed font for the
 * point-count label. The two setters report changes through firePropertyChange, using the public
 * name constants. Defaults are series name shown and radius 5.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.tooltips.TooltipProperties;

import java.beans.Transient;

@SuppressWarnings("serial")
public class ChartTooltipProperties extends TooltipProperties {

    public static final String PROPERTY_SHOW_SERIES_NAME = "showSeriesName";
    public static final String PROPERTY_RADIUS_AREA = "radiusArea";

    /**
     * Final and without a setter, so the same descriptor is kept for the whole lifetime of the
     * object.
     */
    private final FontDescriptor numberFont; // not editable
    private boolean showSeriesName;
    private int radiusArea;

    /** Constructor */
    public ChartTooltipProperties() {
        numberFont = new FontDescriptor(null, 9, true, false);
        showSeriesName = true;
        radiusArea = 5;
    }

    /** @see #showSeriesName */
    public boolean isShowSeriesName() {
        return showSeriesName;
    }

    /** @see #showSeriesName */
    public void setShowSeriesName(boolean showSeriesName) {
        // The old value is captured before the assignment, so listeners receive both the previous
        // and the new state.
        Boolean b = this.showSeriesName;
        this.showSeriesName = showSeriesName;
        firePropertyChange(PROPERTY_SHOW_SERIES_NAME, b, showSeriesName);
    }

    /**
     * java.beans.Transient marks this property to be skipped by java.beans encoders such as
     * XMLEncoder.
     */
    @Transient
    public int getRadiusArea() {
        return radiusArea;
    }

    @Transient
    public void setRadiusArea(int radiusArea) {
        Integer integer = this.radiusArea;
        this.radiusArea = radiusArea;
        firePropertyChange(PROPERTY_RADIUS_AREA, integer, radiusArea);
    }

    /** @see #numberFont */
    @Transient
    public FontDescriptor getNumberFont() {
        return numberFont;
    }
}
