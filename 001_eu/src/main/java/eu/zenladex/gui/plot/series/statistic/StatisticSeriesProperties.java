/*
 * Holds the look of the histogram bars and the distribution curve, along with the chosen
 * distribution. Each setter fires a property change carrying the old and new values.
 * StatisticSeries reads these values when drawing, and it listens for "distribution" to rebuild
 * its curve. The colour setters ignore null, and no editor or styler type is offered.
 */
package eu.zenladex.gui.plot.series.statistic;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.Distribution;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class StatisticSeriesProperties extends ASeriesProperties {
    /** line style of the distribution curve. */
    private LineStyle lineStyle = LineStyle.SOLID;
    /** color of the distribution curve. */
    private RGB lineColor = RGB.black();
    /** width of the distribution curve. */
    private int lineSize = 1;

    /** bar's color. */
    private RGB barFillColor = RGB.cyan();
    /** color of the bar's border. */
    private RGB barBorderColor = RGB.black();
    /** line style type of the border. */
    private LineStyle barBorderStyle = LineStyle.SOLID;

    public LineStyle getBarBorderStyle() {
        return barBorderStyle;
    }

    public void setBarBorderStyle(LineStyle barBorderStyle) {
        // The old value is kept so listeners receive both values in the change event.
        final LineStyle oldBarBorderStyle = this.barBorderStyle;
        this.barBorderStyle = barBorderStyle;
        firePropertyChange("barBorderStyle", oldBarBorderStyle, barBorderStyle);
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        final LineStyle oldLineStyle = this.lineStyle;
        this.lineStyle = lineStyle;
        firePropertyChange("lineStyle", oldLineStyle, lineStyle);
    }

    public RGB getLineColor() {
        return lineColor;
    }

    public void setLineColor(RGB newColor) {
        // A null colour is ignored: the current colour stays and no event is fired. The same holds
        // for the other colour setters.
        if (newColor != null) {
            final RGB lineColor = this.lineColor;
            this.lineColor = newColor;
            firePropertyChange("lineColor", lineColor, newColor);
        }
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        // Boxed so the old and new sizes are passed to firePropertyChange as objects.
        final Integer oldLineSize = this.lineSize;
        this.lineSize = lineSize;
        firePropertyChange("lineSize", oldLineSize, lineSize);
    }

    public RGB getBarFillColor() {
        return barFillColor;
    }

    public void setBarFillColor(RGB newColor) {
        if (newColor != null) {
            final RGB barFillColor = this.barFillColor;
            this.barFillColor = newColor;
            firePropertyChange("barFillColor", barFillColor, newColor);
        }
    }

    public RGB getBarBorderColor() {
        return barBorderColor;
    }

    public void setBarBorderColor(RGB newColor) {
        if (newColor != null) {
            final RGB barBorderColor = this.barBorderColor;
            this.barBorderColor = newColor;
            firePropertyChange("barBorderColor", barBorderColor, newColor);
        }
    }

    public Distribution getDistribution() {
        return distribution;
    }

    /**
     * The "distribution" event fired here makes each subscribed StatisticSeries rebuild its curve,
     * provided it already has input values.
     */
    public void setDistribution(Distribution distribution) {
        final Distribution oldDistribution = this.distribution;
        this.distribution = distribution;
        firePropertyChange("distribution", oldDistribution, distribution);
    }

    /**
     * Default curve type, used until setDistribution is called.
     */
    private Distribution distribution = Distribution.Normal;

    @Override
    protected @Transient
    Class<? extends ISeriesEditable> getEditorType() {
        // Returning null means no editor type is provided for this series.
        return null; // no editable
    }

    @Override
    protected @Transient
    Class<? extends ISeriesStyleable> getStylerType() {
        // Returning null means no styler type is provided for this series.
        return null; // no stylable
    }
}
