package eu.zenladex.gui.plot;

import eu.zenladex.gui.utils.StyleManager;

public interface ISeriesStyleable {

	/**
	 * Style keys used by styleable series.
	 */
	public static final String KEY_MARKERSHAPE = "MS";

	public static final String KEY_BUBBLESHAPE = "BS";

	public static final String KEY_BARSTYLE = "B";

	public static final String KEY_LINESTYLE = "L";

	public static final String KEY_CANDLESTYLE = "C";

	/**
	 * Returns the style of this series for saving.
	 *
	 * @return current style of this serie
	 */
	StyleManager.Style getStyle();

	/**
	 * Applies the given style attributes to this serie.
	 *
	 * @param style to be applied to this serie.
	 */
	void applyStyle(StyleManager.Style style);
}
