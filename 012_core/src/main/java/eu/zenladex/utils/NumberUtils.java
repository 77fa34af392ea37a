package eu.zenladex.utils;

/**
 * Number helpers.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/** @return <code>true</code> for NaN and infinities */
	public static boolean isNotValid(double value) {
		// Same as !Double.isFinite(value); zero and subnormal values count as valid.
		return Double.isNaN(value) || Double.isInfinite(value);
	}

	/** @return <code>true</code> for NaN and infinities */
	public static boolean isNotValid(float value) {
		return Float.isNaN(value) || Float.isInfinite(value);
	}
}
