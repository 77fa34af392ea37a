/*
 * Maps a number inside a float or double range to a color by blending linearly along an ordered
 * path of RGBA stops. The value's position in the range becomes a fraction, which is scaled by the
 * number of segments and split into a segment index and a weight inside that segment. That weight
 * blends the two neighbouring stops. Out-of-range values are reported and clamped, and a null
 * range or invalid value yields a caller-supplied default. The presets come in pairs whose paths
 * are the same stops in reverse order.
 */
package eu.zenladex.gui.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.NumberUtils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.FloatRange;

import java.util.List;

/**
 * Helper class to convert value to color through a path of colors.
 */
public class ColorMapper {
	/**
	 * Pre-defined ColorMapper.
	 */
	public static final ColorMapper
			GRAY_DOWN = new ColorMapper(RGBA.fromRGB(RGB.fromRGB(3, 3, 3), 255), RGBA.fromRGB(RGB.white(), 255)),
			GRAY_UP = new ColorMapper(RGBA.fromRGB(RGB.white(), 255), RGBA.fromRGB(RGB.fromRGB(3, 3, 3), 255)),

			RED_DOWN = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(204, 0, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(230, 77, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(255, 170, 0), 255)
			)),
			RED_UP = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(255, 170, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(230, 77, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(204, 0, 0), 255)
			)),
			BLUE_DOWN = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(32, 13, 128), 255),
				RGBA.fromRGB(RGB.fromRGB(12, 12, 149), 255),
				RGBA.fromRGB(RGB.fromRGB(11, 38, 170), 255),
				RGBA.fromRGB(RGB.fromRGB(10, 70, 191), 255),
				RGBA.fromRGB(RGB.fromRGB(7, 110, 213), 255),
				RGBA.fromRGB(RGB.fromRGB(4, 157, 234), 255),
				RGBA.fromRGB(RGB.fromRGB(0, 212, 255), 255)
			)),
			BLUE_UP = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(0, 212, 255), 255),
				RGBA.fromRGB(RGB.fromRGB(4, 157, 234), 255),
				RGBA.fromRGB(RGB.fromRGB(7, 110, 213), 255),
				RGBA.fromRGB(RGB.fromRGB(10, 70, 191), 255),
				RGBA.fromRGB(RGB.fromRGB(11, 38, 170), 255),
				RGBA.fromRGB(RGB.fromRGB(12, 12, 149), 255),
				RGBA.fromRGB(RGB.fromRGB(32, 13, 128), 255)
			)),			
			GREEN_DOWN = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(38, 77, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(25, 166, 25), 255),
				RGBA.fromRGB(RGB.fromRGB(77, 255, 166), 255)
			)),
			GREEN_UP = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(77, 255, 166), 255),
				RGBA.fromRGB(RGB.fromRGB(25, 166, 25), 255),
				RGBA.fromRGB(RGB.fromRGB(38, 77, 0), 255)
			)),
			RAINBOW_DOWN = new ColorMapper(ImmutableList.of(
				RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(0, 255, 0), 255),
				RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
				RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255)
			)),
			RAINBOW_UP = new ColorMapper(ImmutableList.of(
					RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255)
			)),
			HSV_DOWN = new ColorMapper(ImmutableList.of(
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255)
			)),
			HSV_UP = new ColorMapper(ImmutableList.of(
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255)
			)),
			JET_DOWN = new ColorMapper(ImmutableList.of(
					RGBA.fromRGB(RGB.fromRGB(127, 0, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 127, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(127, 255, 127), 255), 
					RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 127, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 0, 127), 255)
			)),
			JET_UP = new ColorMapper(ImmutableList.of(
					RGBA.fromRGB(RGB.fromRGB(0, 0, 127), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 0, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 127, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(0, 255, 255), 255),
					RGBA.fromRGB(RGB.fromRGB(127, 255, 127), 255), 
					RGBA.fromRGB(RGB.fromRGB(255, 255, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 127, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(255, 0, 0), 255),
					RGBA.fromRGB(RGB.fromRGB(127, 0, 0), 255)
			));
	
	/**
	 * Stops in order: index 0 is the color for the range start and the last index is the color for
	 * the range end.
	 */
	private final RGBA[] colorPath;
	/**
	 * Number of segments between consecutive stops, one less than the stop count and so at least
	 * 1.
	 */
	private final int numRanges;
	
	public ColorMapper(RGBA begin, RGBA end) {
		this(ImmutableList.of(begin, end));
	}
	
	/**
	 * Copies the list into an array and rejects null or fewer than two stops, since blending needs
	 * at least one segment.
	 */
	public ColorMapper(List<RGBA> colorPath) {
		Preconditions.checkNotNull(colorPath);
		Preconditions.checkArgument(colorPath.size() >= 2);
		this.colorPath = colorPath.toArray(new RGBA[0]);
		this.numRanges = this.colorPath.length - 1;
	}
	
	public RGBA getColor(FloatRange range, float value) {
		return getColor(range, value, getBeginColor());
	}
	
	/**
	 * Worked case: with three stops, range 0 to 10 and value 7.5, the fraction is 0.75, scaled by
	 * 2 segments to 1.5, so stops 1 and 2 are blended half and half.
	 */
	public RGBA getColor(FloatRange range, float value, RGBA defaultColor) {
		// A null range, or a value NumberUtils flags as not valid, skips reporting and returns the
		// default color unchanged.
		if(range == null || NumberUtils.isNotValid(value)) {
			return defaultColor;
		}
		// Out-of-range values are reported with a stack trace but still mapped, after being
		// clamped to the nearer bound.
		if(!range.isContained(value)) {
			ErrorReport.reportWithStack("Invalid value: "+value+" outside range "+range.toString());
			if(value < range.start)
				value = range.start;
			else if(value > range.end)
				value = range.end;
		}
		float percent;
		// With zero or negative width the fraction is forced to 0, so every value maps to the
		// start of the first segment.
		if(range.width > 0) {
			percent = (value - range.start) / range.width; 
		} else {
			percent = 0.0f;
		}
		// A fraction of exactly 1 takes the end color directly. Scaling it would give index
		// numRanges, and reading the next stop would then fall outside the array.
		if(percent < 1.0f) {
			percent *= numRanges;
			// Truncation picks the segment; the remainder, from 0 up to below 1, is the blend
			// weight toward the next stop.
			int colorStartIndex = (int) percent;
			float colorStartPercent = percent - colorStartIndex;
			RGBA c1 = colorPath[colorStartIndex];
			RGBA c2 = colorPath[colorStartIndex+1];
			return interpolate(c1, c2, colorStartPercent);
		}
		return getEndColor();
	}
	
	public RGBA getColor(DoubleRange range, double value) {
		return getColor(range, value, getBeginColor());
	}
	
	/**
	 * Same mapping as the float variant; the fraction is computed in double and then narrowed to
	 * float for indexing and blending.
	 */
	public RGBA getColor(DoubleRange range, double value, RGBA defaultColor) {
		if(range == null || NumberUtils.isNotValid(value)) {
			return defaultColor;
		}
		if(!range.isContained(value)) {
			ErrorReport.reportWithStack("Invalid value: "+value+" outside range "+range.toString());
			if(value < range.start)
				value = range.start;
			else if(value > range.end)
				value = range.end;
		}
		double percent;
		if(range.width > 0) {
			percent = (value - range.start) / range.width;
		} else {
			percent = 0.0f;
		}
		// Narrowing happens before the comparison, so a double fraction just below 1 that rounds
		// to 1.0f takes the end-color branch instead of indexing past the last segment.
		float percentF = (float) percent;
		if(percentF < 1.0f) {
			percentF *= numRanges;
			int colorStartIndex = (int) percentF;
			float colorStartPercent = percentF - colorStartIndex;
			RGBA c1 = colorPath[colorStartIndex];
			RGBA c2 = colorPath[colorStartIndex+1];
			return interpolate(c1, c2, colorStartPercent);
		}
		return getEndColor();
	}

	/**
	 * Blends each channel, alpha included, in float space and scales back by 255 with an int cast,
	 * which truncates rather than rounds.
	 */
	private static RGBA interpolate(RGBA begin, RGBA end, float percent) {
		RGB rgb = RGB.fromRGB((int)(255f*interpolate(begin.redFloat, end.redFloat, percent)),
							(int)(255f*interpolate(begin.greenFloat, end.greenFloat, percent)),
							(int)(255f*interpolate(begin.blueFloat, end.blueFloat, percent)));
		return RGBA.fromRGB(rgb,(int)(255f*interpolate(begin.getAlphaFloat(), end.getAlphaFloat(), percent)));
	}
	
	/**
	 * Linear blend: weight 0 returns start, weight 1 returns end, and 0.25 gives three quarters
	 * start plus one quarter end.
	 */
	private static float interpolate(float start, float end, float percent) {
		return start * (1f-percent) + end * percent;
	}

	public RGBA getBeginColor() {
		return colorPath[0];
	}

	public RGBA getEndColor() {
		// numRanges equals the last index of the path.
		return colorPath[numRanges];
	}
	
	/**
	 * Returns the array held by the mapper itself, not a copy.
	 */
	public RGBA[] getColorPath() {
		return colorPath;
	}
}
