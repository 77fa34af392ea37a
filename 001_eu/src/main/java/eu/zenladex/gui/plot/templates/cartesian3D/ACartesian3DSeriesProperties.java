package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.utils.RGB;

/**
 * Part of series properties specific to 3-dimensional series.
 *
 */
public abstract class ACartesian3DSeriesProperties extends ASeriesProperties {

	public static final String PROPERTY_POINT_WIDTH = "pointWidth";
	public static final String PROPERTY_POINT_COLOR = "pointColor";
	public static final String PROPERTY_POINT_VISIBLE = "pointVisible";

	/**
	 * Size of a rendered 3D point.
	 */
	private int pointWidth = 7;

	/**
	 * Color of a rendered 3D point.
	 */
	private RGB pointColor = RGB.black();

	/**
	 * Flag specifying whether a point should be rendered.
	 */
	private boolean pointVisible = true;

	public final int getPointWidth() {
		return pointWidth;
	}

	public final void setPointWidth(int width) {
		// Old values are boxed so listeners get objects; setting an equal value still fires the
		// event.
		Integer oldPointWidth = this.pointWidth;
		this.pointWidth = width;
		firePropertyChange(PROPERTY_POINT_WIDTH, oldPointWidth, width);
	}

	public final RGB getPointColor() {
		return pointColor;
	}

	public final void setPointColor(RGB c) {
		// A null colour is ignored, so pointColor never becomes null and no event fires.
		if (c != null) {
			RGB oldPointColor = this.pointColor;
			this.pointColor = c;
			firePropertyChange(PROPERTY_POINT_COLOR, oldPointColor, c);
		}
	}

	public final boolean isPointVisible() {
		return pointVisible;
	}

	public final void setPointVisible(boolean visible) {
		Boolean oldPointVisible = this.pointVisible;
		this.pointVisible = visible;
		firePropertyChange(PROPERTY_POINT_VISIBLE, oldPointVisible, visible);
	}
}
