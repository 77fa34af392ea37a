/*
 * Holds the marker settings of a ternary scatter series as bean properties, and each setter fires
 * a change event under its property's name. The editor binds to these same names, and the styler
 * reads and writes shape and fill colour, so renaming a field or event string breaks that link.
 * getEditorType and getStylerType connect the properties to those two classes.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class TernaryScatterSeriesProperties extends ASeriesProperties {

    /**
     * Defaults are circle markers of size 6 with a cyan fill and a black border of size 1.
     */
    private MarkerShape markerShape = MarkerShape.CIRCLE;
    private int markerSize = 6;
    private RGB markerFillColor = RGB.cyan();
    private int markerBorderSize = 1;
    private RGB markerBorderColor = RGB.black();

    public RGB getMarkerBorderColor() {
        return markerBorderColor;
    }

    public void setMarkerBorderColor(RGB newColor) {
        // A null colour is ignored and fires no event, so these setters never make the colour
        // null.
        if (newColor != null) {
            RGB old = this.markerBorderColor;
            this.markerBorderColor = newColor;
            firePropertyChange("markerBorderColor", old, newColor);
        }
    }

    public int getMarkerBorderSize() {
        return markerBorderSize;
    }

    public void setMarkerBorderSize(int markerBorderSize) {
        // Sizes are not range-checked; any int, zero or negative, is stored and announced.
        Integer old = this.markerBorderSize;
        this.markerBorderSize = markerBorderSize;
        firePropertyChange("markerBorderSize", old, markerBorderSize);
    }

    public RGB getMarkerFillColor() {
        return markerFillColor;
    }

    public void setMarkerFillColor(RGB newColor) {
        if (newColor != null) {
            RGB old = this.markerFillColor;
            this.markerFillColor = newColor;
            firePropertyChange("markerFillColor", old, newColor);
        }
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        Integer old = this.markerSize;
        this.markerSize = markerSize;
        firePropertyChange("markerSize", old, markerSize);
    }

    public MarkerShape getMarkerShape() {
        return markerShape;
    }

    public void setMarkerShape(MarkerShape markerShape) {
        MarkerShape old=this.markerShape;
        this.markerShape = markerShape;
        firePropertyChange("markerShape", old , markerShape);
    }

    @Override
    @Transient
    protected Class<TernaryScatterSeriesPropertiesEditor> getEditorType() {
        return TernaryScatterSeriesPropertiesEditor.class;
    }

    @Override
    @Transient
    protected Class<TernaryScatterSeriesPropertiesStyler> getStylerType() {
        return TernaryScatterSeriesPropertiesStyler.class;
    }
}
