package eu.zenladex.gui.charts.templates.cartesian.numeric.clusters;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterSeriesProperties;
import eu.zenladex.gui.utils.RGBA;

import java.util.List;

/**
 * Holds the column names and color settings for a cluster scatter series; every setter fires a
 * property change that the graph provider listens to by property name.
 */
public class ClusterTableSeries extends ATooltipSeriesReference implements IWithProperties<ClusterSeriesProperties> {

	/**
	 * Identifier under which this series is stored; changing it makes previously saved series
	 * unreadable by name.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyClusterSeries";

	/**
	 * the abscissa column name.
	 */
	private String x;

	/**
	 * the ordinate column name.
	 */
	private String y;

	/**
	 * the cluster column name.
	 */
	private String cluster;

	/**
	 * The cluster series gradient.
	 */
	private Gradient gradient = Gradient.RAINBOW_UP;

	/**
	 * The cluster series colorStart.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1.f);

	/**
	 * The cluster series colorEnd.
	 */
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1.f);

	// -------------------------------------------------------------------

	/**
	 * The series properties
	 */
	private final ClusterSeriesProperties seriesProperties = new ClusterSeriesProperties();

	/**
	 * Get the gradient
	 * 
	 * @return the gradient
	 */
	public Gradient getGradient() {
		return gradient;
	}

	/**
	 * Set the gradient
	 * 
	 * @param gradient
	 *            the gradient to set
	 */
	public void setGradient(Gradient gradient) {
		Gradient gradient1 = this.gradient;
		this.gradient = gradient;
		// The property name must match the names the graph provider subscribes to: "gradient",
		// "colorStart" and "colorEnd".
		firePropertyChange("gradient", gradient1, gradient);
	}

	@Override
	public ClusterSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * Gets the value stored for this property.
	 * 
	 * By implementation this key is supposed to be a {@link String}.
	 * 
	 * @return the value
	 */
	public String getX() {
		return x;
	}

	/**
	 * Sets the the value for this key.
	 * 
	 * @param x
	 *            the new value
	 */
	public void setX(final String x) {

		String x1 = this.x;
		this.x = x;

		// Setting null clears the column; the provider then has no x column and stops drawing.
		firePropertyChange("x", x1, x);
	}

	/**
	 * Gets the value stored for this property.
	 * 
	 * By implementation this key is supposed to be a {@link String}.
	 * 
	 * @return the value
	 */
	public String getY() {
		return y;
	}

	/**
	 * Sets the the value for this key.
	 * 
	 * @param y
	 *            the new value
	 */
	public void setY(final String y) {

		String y1 = this.y;
		this.y = y;

		firePropertyChange("y", y1, y);
	}

	/**
	 * Gets the value stored for this property.
	 * 
	 * By implementation this key is supposed to be a {@link String}.
	 * 
	 * @return the value
	 */
	public String getCluster() {
		return cluster;
	}

	/**
	 * Sets the the value for this key.
	 * 
	 * @param cluster
	 *            the new value
	 */
	public void setCluster(final String cluster) {

		String cluster1 = this.cluster;
		this.cluster = cluster;

		// A null cluster name is allowed, since cluster is optional; points are then drawn in the
		// default color.
		firePropertyChange("cluster", cluster1, cluster);
	}

	/**
	 * Get the colorStart
	 * 
	 * @return the colorStart
	 */
	public RGBA getColorStart() {
		return colorStart;
	}

	/**
	 * Set the colorStart
	 * 
	 * @param colorStart
	 *            the color at the beginning of the gradient
	 */
	public void setColorStart(RGBA colorStart) {
		RGBA colorStart1 = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", colorStart1, colorStart);
	}

	/**
	 * Get the colorEnd
	 * 
	 * @return the colorEnd
	 */
	public RGBA getColorEnd() {
		return colorEnd;
	}

	/**
	 * Set the colorEnd
	 * 
	 * @param colorEnd
	 *            the color at the end of the gradient
	 */
	public void setColorEnd(RGBA colorEnd) {
		RGBA colorEnd1 = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", colorEnd1, colorEnd);
	}

	/**
	 * @return the immutable &quot;x&quot; and &quot;y&quot; strings.
	 */
	@Override
	public final List<String> listMandatoryProperties() {
		// Only x and y are required; cluster is listed separately as optional.
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of("cluster");
	}

}
