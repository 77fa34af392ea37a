/*
 * Holds the display settings of a multi-axis graph: radial mode, union domain, scale bounds,
 * per-axis zoom bounds, line and marker style, fill, grid style, and an extended legend. Every
 * setter follows one pattern: it keeps the current value, assigns the new one, then passes the
 * property name with old and new values to the inherited firePropertyChange. Listeners can
 * therefore react to each single field change by its name.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

public class MultiAxisGraphProperties extends AGraphFigureProperties {

	/**
	 * Created once and final, so getLegend returns the same object on every call; callers change
	 * legend settings on this object rather than replacing it.
	 */
	private final LegendPropertiesExtended legend = new LegendPropertiesExtended();

	/**
	 * The covariant return type gives callers the extended legend API without a cast.
	 */
	@Override
	public LegendPropertiesExtended getLegend() {
		return legend;
	}

	private boolean radial = false;
	private boolean unionDomain = false;

	/**
	 * Scale starts in auto mode; scaleMin and scaleMax stay at 0.0 until a setter is called.
	 */
	private boolean scaleAuto = true;
	private double scaleMin;
	private double scaleMax;

	// Zoom

	private boolean zoomAutoX = true;
	private boolean zoomAutoY = true;
	/**
	 * The four zoom bounds also default to 0.0. Each bound has its own setter and event, so
	 * changing a full X range takes two calls and produces two separate events.
	 */
	private double zoomMinX;
	private double zoomMaxX;
	private double zoomMinY;
	private double zoomMaxY;

	// Line & Marker Style
	private int lineWidth = 2;
	/**
	 * Defaults give a solid 2-wide line with size-6 circle markers.
	 */
	private LineStyle lineStyle = LineStyle.SOLID;
	private MarkerShape markerShape = MarkerShape.CIRCLE;
	private int markerSize = 6;

	// Fill
	private boolean paintFill = false;

	// grid
	private LineStyle gridStyle = LineStyle.NONE;

	public boolean isRadial() {
		return radial;
	}

	public void setRadial(final boolean radial) {
		// The old value is read before the assignment; reversing these steps would send the new
		// value as both old and new in the event. Boxing lets the primitive be passed as an
		// object.
		final Boolean b = this.radial;
		this.radial = radial;
		// Listeners match on this exact string, so renaming it would silently disconnect them.
		firePropertyChange("radial", b, radial);
	}

	public boolean isPaintFill() {
		return paintFill;
	}

	public void setPaintFill(final boolean paintFill) {
		final Boolean b = this.paintFill;
		this.paintFill = paintFill;
		firePropertyChange("paintFill", b, paintFill);
	}

	public boolean isUnionDomain() {
		return unionDomain;
	}

	public void setUnionDomain(final boolean unionDomain) {
		final Boolean b = this.unionDomain;
		this.unionDomain = unionDomain;
		firePropertyChange("unionDomain", b, unionDomain);
	}

	public boolean isScaleAuto() {
		return scaleAuto;
	}

	public void setScaleAuto(final boolean auto) {
		final Boolean b = scaleAuto;
		scaleAuto = auto;
		firePropertyChange("scaleAuto", b, auto);
	}

	public double getScaleMin() {
		return scaleMin;
	}

	public void setScaleMin(final double scaleMin) {
		// Same capture-then-assign order as the boolean setters, here boxed as Double.
		final Double d = this.scaleMin;
		this.scaleMin = scaleMin;
		firePropertyChange("scaleMin", d, scaleMin);
	}

	public double getScaleMax() {
		return scaleMax;
	}

	public void setScaleMax(final double scaleMax) {
		final Double d = this.scaleMax;
		this.scaleMax = scaleMax;
		firePropertyChange("scaleMax", d, scaleMax);
	}

	public boolean isZoomAutoX() {
		return zoomAutoX;
	}

	public void setZoomAutoX(final boolean zoomAutoX) {
		final Boolean b = this.zoomAutoX;
		this.zoomAutoX = zoomAutoX;
		firePropertyChange("zoomAutoX", b, zoomAutoX);
	}

	public boolean isZoomAutoY() {
		return zoomAutoY;
	}

	public void setZoomAutoY(final boolean zoomAutoY) {
		final Boolean b = this.zoomAutoY;
		this.zoomAutoY = zoomAutoY;
		firePropertyChange("zoomAutoY", b, zoomAutoY);
	}

	public double getZoomMinX() {
		return zoomMinX;
	}

	public void setZoomMinX(final double zoomMinX) {
		final Double d = this.zoomMinX;
		this.zoomMinX = zoomMinX;
		firePropertyChange("zoomMinX", d, zoomMinX);
	}

	public double getZoomMaxX() {
		return zoomMaxX;
	}

	public void setZoomMaxX(final double zoomMaxX) {
		final Double d = this.zoomMaxX;
		this.zoomMaxX = zoomMaxX;
		firePropertyChange("zoomMaxX", d, zoomMaxX);
	}

	public double getZoomMinY() {
		return zoomMinY;
	}

	public void setZoomMinY(final double zoomMinY) {
		final Double d = this.zoomMinY;
		this.zoomMinY = zoomMinY;
		firePropertyChange("zoomMinY", d, zoomMinY);
	}

	public double getZoomMaxY() {
		return zoomMaxY;
	}

	public void setZoomMaxY(final double zoomMaxY) {
		final Double d = this.zoomMaxY;
		this.zoomMaxY = zoomMaxY;
		firePropertyChange("zoomMaxY", d, zoomMaxY);
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(final int lineWidth) {
		// Boxed as Integer for the event; the value is stored without a range check.
		final Integer i = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("lineWidth", i, lineWidth);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(final LineStyle lineStyle) {
		final LineStyle l = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", l, lineStyle);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	public void setMarkerShape(final MarkerShape markerShape) {
		final MarkerShape m = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", m, markerShape);
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(final int markerSize) {
		final Integer i = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", i, markerSize);
	}

	public LineStyle getGridStyle() {
		return gridStyle;
	}

	/**
	 * Grid style starts as NONE, unlike the line style, which starts as SOLID.
	 */
	public void setGridStyle(final LineStyle gridStyle) {
		final LineStyle l = this.gridStyle;
		this.gridStyle = gridStyle;
		firePropertyChange("gridStyle", l, gridStyle);
	}
}
