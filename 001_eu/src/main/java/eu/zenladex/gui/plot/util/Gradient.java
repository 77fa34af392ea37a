/*
 * Named gradients whose ColorMapper template supplies the color path and its end colors. NONE has
 * no template, so every getter returns null for it. getColorMapper copies the template's colors
 * but replaces their alpha with a ramp that runs from startAlpha to endAlpha.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

/**
 * Predefined color gradients, each backed by a ColorMapper template.
 */
public enum Gradient {
	GRAY_DOWN("Gray Down", ColorMapper.GRAY_DOWN),
	GRAY_UP("Gray Up", ColorMapper.GRAY_UP),
	RED_DOWN("Red Down", ColorMapper.RED_DOWN),
	RED_UP("Red Up", ColorMapper.RED_UP),
	BLUE_DOWN("Blue Down", ColorMapper.BLUE_DOWN),
	BLUE_UP("Blue Up", ColorMapper.BLUE_UP),
	GREEN_DOWN("Green Down", ColorMapper.GREEN_DOWN),
	GREEN_UP("Green Up", ColorMapper.GREEN_UP),
	RAINBOW_DOWN("Rainbow Down", ColorMapper.RAINBOW_DOWN),
	RAINBOW_UP("Rainbow Up", ColorMapper.RAINBOW_UP),
	HSV_DOWN("HSV Down", ColorMapper.HSV_DOWN),
	HSV_UP("HSV Up", ColorMapper.HSV_UP),
	JET_DOWN("Jet Down", ColorMapper.JET_DOWN),
	JET_UP("Jet Up", ColorMapper.JET_UP),
	NONE("Custom (Direct Interpolation)", null);

	private final String label;
	private final ColorMapper template;

	private Gradient(final String label, final ColorMapper template) {
		this.label = label;
		this.template = template;
	}

	// Alpha steps from startAlpha to endAlpha along the template's color path.
	public final ColorMapper getColorMapper(final int startAlpha, final int endAlpha) {
		if (template == null)
			return null;
		RGBA[] path = template.getColorPath();
		// Integer division truncates the step. For a path of 3 colors with alphas 0 to 255, the
		// step is 127, giving 0, 127 and 255. The last entry is always set to endAlpha, so
		// rounding never leaves the ramp short.
		int step = ((endAlpha - startAlpha) / (path.length - 1));
		ImmutableList.Builder<RGBA> builder = ImmutableList.builder();
		for (int i = 0; i < path.length - 1; i++) {
			builder.add(RGBA.fromRGB(path[i], startAlpha + i * step));
		}
		builder.add(RGBA.fromRGB(path[path.length - 1], endAlpha));
		return new ColorMapper(builder.build());
	}

	public final RGB getGradientBegin() {
		if (template == null)
			return null;
		return template.getBeginColor();
	}

	public final RGB getGradientEnd() {
		if (template == null)
			return null;
		return template.getEndColor();
	}

	/**
	 * The label doubles as the display text wherever the enum is shown.
	 */
	@Override
	public String toString() {
		return label;
	}

}
