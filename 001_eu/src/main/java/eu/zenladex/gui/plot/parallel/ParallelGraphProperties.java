package eu.zenladex.gui.plot.parallel;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

/**
 * Graph properties for a {@link ParallelGraph}
 *
 */
public class ParallelGraphProperties extends AGraphFigureProperties {

    /**
     * Created once and never replaced, so listeners attached to the legend stay valid for the life
     * of these properties.
     */
    private final LegendProperties legend = new LegendProperties();

    @Override
    public LegendProperties getLegend() {
        return legend;
    }

    /** Whether the graph is drawn with a radial layout */
    private boolean isRadial = false;

    /** Make the domain of all the variables equal **/
    private boolean unionDomain = false;

    /** does the scale follow the range of the data? */
    private boolean scaleAuto = true;
    /** if not, the min of the scale */
    private double scaleMin;
    /** if not, the max of the scale */
    private double scaleMax;

    /** Does the x-axis follow the range of the data? */
    private boolean zoomAutoX = true;
    /** Does the y-axis follow the range of the data */
    private boolean zoomAutoY = true;

    /** if zoomAutoX is false, the minimum value on the X axis */
    private double zoomMinX;
    /** if zoomAutoX is false, the maximum value on the X axis */
    private double zoomMaxX;

    /** if zoomAutoY is false, the minimum value on the Y axis */
    private double zoomMinY;
    /** if zoomAutoY is false, the maximum value on the Y axis */
    private double zoomMaxY;

    /** The width of the lines drawn on the graph */
    private int lineWidth = 2;

    /** The line style used when drawing the lines of the graph */
    private LineStyle lineStyle = LineStyle.SOLID;

    /** The shape of the marker to plot at each data point */
    private MarkerShape markerShape = MarkerShape.CIRCLE;

    /** the size of the marker drawn at a data point */
    private int markerSize = 6;

    /** whether areas should be painted filled or outlined*/
    private boolean paintFill = false;

    /** the line style for the grid lines*/
    private LineStyle gridStyle = LineStyle.NONE;

    /** See {@link #paintFill} */
    public boolean isPaintFill() {
        return paintFill;
    }

    /** See {@link #paintFill} */
    public void setPaintFill(boolean paintFill) {
        // The old value is captured before the field is overwritten so the change event carries
        // both values; boxing lets it be passed as an Object.
        final Boolean p = this.paintFill;
        this.paintFill = paintFill;
        firePropertyChange("paintFill", p, paintFill);
    }

    /** See {@link #isRadial} */
    public boolean isRadial() {
        return isRadial;
    }

    /**
     * Fires under the name "isRadial", not "radial"; listeners must use that exact string.
     */
    public void setRadial(boolean isRadial) {
        final Boolean p = this.isRadial;
        this.isRadial = isRadial;
        firePropertyChange("isRadial", p, isRadial);
    }

    /** See {@link #unionDomain} */
    public boolean isUnionDomain() {
        return unionDomain;
    }

    public void setUnionDomain(boolean unionDomain) {
        final Boolean p = this.unionDomain;
        this.unionDomain = unionDomain;
        firePropertyChange("unionDomain", p, unionDomain);
    }

    /** See {@link #scaleAuto} */
    public boolean isScaleAuto() {
        return scaleAuto;
    }

    /**
     * Only the flag changes here; scaleMin and scaleMax keep their values and apply again once
     * automatic scaling is turned off.
     */
    public void setScaleAuto(final boolean auto) {
        Boolean p = this.scaleAuto;
        this.scaleAuto = auto;
        firePropertyChange("scaleAuto", p, auto);
    }

    /** See {@link #scaleMin} */
    public double getScaleMin() {
        return scaleMin;
    }

    /**
     * No check against scaleMax is made, so a minimum above the maximum is stored as given.
     */
    public void setScaleMin(final double scaleMin) {
        Double p = this.scaleMin;
        this.scaleMin = scaleMin;
        firePropertyChange("scaleMin", p, scaleMin);
    }

    /** See {@link #scaleMax} */
    public double getScaleMax() {
        return scaleMax;
    }

    public void setScaleMax(final double scaleMax) {
        Double p = this.scaleMax;
        this.scaleMax = scaleMax;
        firePropertyChange("scaleMax", p, scaleMax);
    }

    /** See {@link #zoomAutoX} */
    public boolean isZoomAutoX() {
        return zoomAutoX;
    }

    /**
     * Turning auto zoom back on leaves zoomMinX and zoomMaxX untouched; they are only read while
     * this flag is false.
     */
    public void setZoomAutoX(final boolean zoomAutoX) {
        final Boolean p = this.zoomAutoX;
        this.zoomAutoX = zoomAutoX;
        firePropertyChange("zoomAutoX", p, zoomAutoX);
    }

    /** See {@link #zoomAutoY} */
    public boolean isZoomAutoY() {
        return zoomAutoY;
    }

    public void setZoomAutoY(final boolean zoomAutoY) {
        final Boolean p = this.zoomAutoY;
        this.zoomAutoY = zoomAutoY;
        firePropertyChange("zoomAutoY", p, zoomAutoY);
    }

    /** See {@link #zoomMinX} */
    public double getZoomMinX() {
        return zoomMinX;
    }

    /**
     * No ordering against zoomMaxX is enforced here.
     */
    public void setZoomMinX(final double zoomMinX) {
        final Double p = this.zoomMinX;
        this.zoomMinX = zoomMinX;
        firePropertyChange("zoomMinX", p, zoomMinX);
    }

    /** See {@link #zoomMaxX} */
    public double getZoomMaxX() {
        return zoomMaxX;
    }

    public void setZoomMaxX(final double zoomMaxX) {
        final Double p = this.zoomMaxX;
        this.zoomMaxX = zoomMaxX;
        firePropertyChange("zoomMaxX", p, zoomMaxX);
    }

    /** See {@link #zoomMinY} */
    public double getZoomMinY() {
        return zoomMinY;
    }

    public void setZoomMinY(final double zoomMinY) {
        final Double p = this.zoomMinY;
        this.zoomMinY = zoomMinY;
        firePropertyChange("zoomMinY", p, zoomMinY);
    }

    /** See {@link #zoomMaxY} */
    public double getZoomMaxY() {
        return zoomMaxY;
    }

    public void setZoomMaxY(final double zoomMaxY) {
        final Double p = this.zoomMaxY;
        this.zoomMaxY = zoomMaxY;
        firePropertyChange("zoomMaxY", p, zoomMaxY);
    }

    /** See {@link #lineWidth} */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Any int is accepted, including zero or negative widths.
     */
    public void setLineWidth(final int lineWidth) {
        final Integer p = this.lineWidth;
        this.lineWidth = lineWidth;
        firePropertyChange("lineWidth", p, lineWidth);
    }

    /** See {@link #lineStyle} */
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * A null style is stored and reported as the new value without a check.
     */
    public void setLineStyle(final LineStyle lineStyle) {
        final LineStyle p = this.lineStyle;
        this.lineStyle = lineStyle;
        firePropertyChange("lineStyle", p, lineStyle);
    }

    /** See {@link #markerShape} */
    public MarkerShape getMarkerShape() {
        return markerShape;
    }

    public void setMarkerShape(final MarkerShape markerShape) {
        final MarkerShape p = this.markerShape;
        this.markerShape = markerShape;
        firePropertyChange("markerShape", p, markerShape);
    }

    /** See {@link #markerSize} */
    public int getMarkerSize() {
        return markerSize;
    }

    /**
     * The selection tool also reads this value as its pixel tolerance for point clicks, so
     * changing it changes how close a click must be.
     */
    public void setMarkerSize(final int markerSize) {
        final Integer p = this.markerSize;
        this.markerSize = markerSize;
        firePropertyChange("markerSize", p, markerSize);
    }

    /**
     * @return The line style applied to the paint of the grid lines
     */
    public LineStyle getGridStyle() {
        return gridStyle;
    }

    /**
     * Sets the line style applied to the paint of the grid lines.
     *
     * @param gridStyle the line style
     */
    public void setGridStyle(final LineStyle gridStyle) {
        // Defaults to NONE, so grid lines stay hidden until a style is set here.
        final LineStyle p = this.gridStyle;
        this.gridStyle = gridStyle;
        firePropertyChange("gridStyle", p, gridStyle);
    }

}
