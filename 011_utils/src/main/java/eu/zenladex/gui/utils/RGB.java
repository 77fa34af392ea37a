/*
 * Holds an opaque colour as three checked 0-255 channels with their float forms precomputed, and
 * converts it to and from SWT and AWT colours. Shared instances of common colours come from static
 * factories. Hue and saturation are worked out through SWT's HSB conversion on each call. Equality
 * and hashing use the channels, and equality is limited to this exact class.
 */
package eu.zenladex.gui.utils;

import com.google.common.base.Preconditions;

import java.awt.Color;

/**
 * An immutable opaque color with 8-bit channels. The float forms of the channels are derived
 * from the integer ones, so 128 gives about 0.502.
 */
public class RGB {

	public static RGB fromRGB(int red, int green, int blue) {
		return new RGB(red, green, blue);
	}

	public static RGB fromRGB(org.eclipse.swt.graphics.RGB rgb) {
		return new RGB(rgb.red, rgb.green, rgb.blue);
	}

	public static RGB black() {
		return BLACK;
	}

	public static RGB white() {
		return WHITE;
	}

	public static RGB gray() {
		return GRAY;
	}

	public static RGB lightGray() {
		return LIGHT_GRAY;
	}

	public static RGB red() {
		return RED;
	}

	public static RGB green() {
		return GREEN;
	}

	public static RGB blue() {
		return BLUE;
	}

	public static RGB cyan() {
		return CYAN;
	}

	public static RGB yellow() {
		return YELLOW;
	}

	public static RGB orange() {
		return ORANGE;
	}

	/**
	 * These are read only after class initialisation, so declaring them below the factories is
	 * harmless; each factory returns the same instance every time.
	 */
	private static final RGB BLACK = new RGB(0, 0, 0);
	private static final RGB WHITE = new RGB(255, 255, 255);
	private static final RGB GRAY = new RGB(128, 128, 128);
	private static final RGB LIGHT_GRAY = new RGB(192, 192, 192);
	private static final RGB RED = new RGB(255, 0, 0);
	private static final RGB GREEN = new RGB(0, 255, 0);
	private static final RGB BLUE = new RGB(0, 0, 255);
	private static final RGB CYAN = new RGB(0, 255, 255);
	private static final RGB YELLOW = new RGB(255, 255, 0);
	private static final RGB ORANGE = new RGB(255, 200, 0);

	//-----------------------------------------
	// Instance fields and methods
	//-----------------------------------------

	protected final int redInt;
	protected final int greenInt;
	protected final int blueInt;
	/**
	 * These are package-private, unlike the protected ints, so same-package code may read them
	 * directly.
	 */
	final float redFloat;
	final float greenFloat;
	final float blueFloat;

	public RGB(int red, int green, int blue) {
		// Every channel is checked before any field is set. An out-of-range value such as 256
		// throws IllegalArgumentException, so no instance ever holds bad channels.
		Preconditions.checkArgument (red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255,
				"Color values must be in [0-255] range");
		this.redInt = red;
		this.greenInt = green;
		this.blueInt = blue;
		this.redFloat = red / 255f;
		this.greenFloat = green / 255f;
		this.blueFloat = blue / 255f;
	}

	/**
	 * Hue in degrees [0-360], saturation and brightness in [0-1]; e.g. (120, 1, 1) gives pure
	 * green.
	 */
	public RGB(float hue, float saturation, float brightness) {
		// SWT turns the HSB triple into integer channels, which then pass the same range check.
		this(new org.eclipse.swt.graphics.RGB(hue, saturation, brightness));
	}

	/**
	 * Lets subclasses copy the channels of an existing colour.
	 */
	protected RGB(RGB base) {
		this(base.redInt, base.greenInt, base.blueInt);
	}

	private RGB(org.eclipse.swt.graphics.RGB rgb) {
		this(rgb.red, rgb.green, rgb.blue);
	}

	public int getRed() {
		return redInt;
	}

	public int getGreen() {
		return greenInt;
	}

	public int getBlue() {
		return blueInt;
	}

	public float getRedFloat() {
		return redFloat;
	}

	public float getGreenFloat() {
		return greenFloat;
	}

	public float getBlueFloat() {
		return blueFloat;
	}

	/**
	 * Hue in degrees [0-360); gray tones give 0.
	 */
	public float getHue() {
		// Each call builds a new SWT colour and computes all three HSB parts, keeping only one.
		return toSwt().getHSB()[0];
	}

	/**
	 * Saturation in [0-1]; black gives 0.
	 */
	public float getSaturation() {
		return toSwt().getHSB()[1];
	}

	public org.eclipse.swt.graphics.RGB toSwt() {
		return new org.eclipse.swt.graphics.RGB(redInt, greenInt, blueInt);
	}

	public Color toAwt() {
		return new Color(redInt, greenInt, blueInt);
	}

	@Override
	public int hashCode() {
		// Packs the channels into 24 bits, so distinct colours never collide; orange (255, 200, 0)
		// gives 0xFFC800.
		return redInt << 16 | greenInt << 8 | blueInt;
	}

	@Override
	public boolean equals(Object that) {
		if (that == this) {
			return true;
		}
		// An RGBA never equals a plain RGB, even with the same channels and full alpha.
		if (that == null || that.getClass() != RGB.class || getClass() != RGB.class) {
			return false;
		}
		final RGB other = (RGB) that;
		return redInt == other.redInt && greenInt == other.greenInt && blueInt == other.blueInt;
	}

	/**
	 * Six hex digits after a '#'; e.g. red gives "#ff0000".
	 */
	@Override
	public String toString() {
		// Each channel is padded to two lowercase hex digits, so (0, 10, 255) gives "#000aff".
		return String.format("#%02x%02x%02x", redInt, greenInt, blueInt);
	}

}
