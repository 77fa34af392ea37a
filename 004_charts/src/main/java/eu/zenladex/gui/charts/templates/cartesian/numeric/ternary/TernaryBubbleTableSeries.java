package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleSeriesProperties;
import eu.zenladex.gui.utils.RGBA;

import java.util.List;

public class TernaryBubbleTableSeries extends ATernaryTableSeries implements
		IWithProperties<TernaryBubbleSeriesProperties> {

	/**
	 * Identifier stored in serialized charts; changing it breaks loading of charts saved earlier.
	 */
	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.ternaryBubbleSeries";
	private String area;
	private String intensity;
	/**
	 * Defaults to RAINBOW_UP, with fully opaque start and end colors taken from that gradient.
	 */
	private Gradient gradient = Gradient.RAINBOW_UP;
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);
	private final TernaryBubbleSeriesProperties seriesProperties = new TernaryBubbleSeriesProperties();

	/**
	 * Dependent property. It represents the current {@link Gradient } of the series.
	 */
	public Gradient getGradient() {
		return gradient;
	}

	/**
	 * Dependent property. It sets the current {@link Gradient } of the series.
	 */
	public void setGradient(Gradient gradient) {
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		// The provider listens for "gradient", "colorStart" and "colorEnd" by these exact names,
		// so the strings must match.
		firePropertyChange("gradient", oldGradient, gradient);
	}

	/**
	 * {@code JavaBean} property. It represents the properties of the series.
	 */
	@Override
	public TernaryBubbleSeriesProperties getProperties() {
		return this.seriesProperties;
	}

	/**
	 * Dependent property representing the area of the bubble.
	 */
	public String getArea() {
		return area;
	}

	/**
	 * Dependent property that sets the name of the column representing the area of the bubble.
	 */
	public void setArea(String area) {
		String oldArea = this.area;
		this.area = area;
		// Property names "area" and "intensity" are the names the graph provider subscribes to;
		// renaming them stops column updates.
		firePropertyChange("area", oldArea, area);
	}

	public void setIntensity(String intensity) {
		String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange("intensity", oldIntensity, intensity);

	}

	public String getIntensity() {
		return this.intensity;
	}

	/**
	 * Dependent property. It represents the current gradient first color.
	 */
	public RGBA getColorStart() {
		return colorStart;
	}

	/**
	 * Dependent property. It sets the current gradient first color
	 */
	public void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", oldColorStart, colorStart);
	}

	/**
	 * Dependent property. It represents the current gradient last color.
	 */
	public RGBA getColorEnd() {
		return colorEnd;
	}

	/**
	 * Dependent property. It sets the current gradient last color
	 */
	public void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", oldColorEnd, colorEnd);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// x, y and z are required to plot a point; area and intensity are optional, matching what
		// the provider needs to be enabled.
		return ImmutableList.of("x", "y", "z");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of("area", "intensity");
	}

	@Override
	public ASeriesProperties getProperties_2() {
		return getProperties();
	}

}
