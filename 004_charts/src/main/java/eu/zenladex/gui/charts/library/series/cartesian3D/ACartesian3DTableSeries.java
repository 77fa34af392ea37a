package eu.zenladex.gui.charts.library.series.cartesian3D;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.ATableSeriesViewer;
import eu.zenladex.gui.charts.library.templates.cartesian3D.ICartesian3DTableSeries;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/**
 * Holds the names of the table columns shown on the X, Y and Z axes. A change to any of the three
 * fires a property change that providers listen to.
 */
public abstract class ACartesian3DTableSeries
		extends ATableSeriesViewer<AnnotationProperties, ICartesian3DSeries<IView, Row, ?>, Cartesian3DGraph>
		implements ICartesian3DTableSeries {

	/**
	 * Property name of the x column
	 */
	public static final String PROPERTY_X = "x";

	/**
	 * Property name of the y column
	 */
	public static final String PROPERTY_Y = "y";

	/**
	 * Property name of the z column
	 */
	public static final String PROPERTY_Z = "z";

	/**
	 * The name of the column to be plot on x axis.
	 */
	private String x;

	/**
	 * The name of the column to be plot on y axis.
	 */
	private String y;

	/**
	 * The name of the column to be plot on z axis.
	 */
	private String z;

	@Override
	public final String getX() {
		return x;
	}

	/**
	 * Sets the name of the column to be plotted on x axis.
	 *
	 * @param x
	 *            the name of the column
	 */
	public final void setX(final String x) {
		// The old value is captured before assignment so the property change event carries both
		// the old and the new name. A null name unsets the column.
		final String oldX = this.x;
		this.x = x;
		firePropertyChange(PROPERTY_X, oldX, x);
	}

	@Override
	public final String getY() {
		return y;
	}

	/**
	 * Sets the name of the column to be plotted on y axis.
	 *
	 * @param y
	 *            the name of the column
	 */
	public final void setY(final String y) {
		final String oldY = this.y;
		this.y = y;
		firePropertyChange(PROPERTY_Y, oldY, y);
	}

	@Override
	public final String getZ() {
		return z;
	}

	/**
	 * Sets the name of the column to be plotted on z axis.
	 *
	 * @param z
	 *            the name of the column
	 */
	public final void setZ(final String z) {
		final String oldZ = this.z;
		this.z = z;
		firePropertyChange(PROPERTY_Z, oldZ, z);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// All three axis columns are mandatory. A series without any one of them is not fully
		// specified, and its provider stays disabled.
		return ImmutableList.of(PROPERTY_X, PROPERTY_Y, PROPERTY_Z);
	}

	@Override
	protected final AnnotationProperties createAnnotationProperties() {
		return new AnnotationProperties();
	}

}
