/*
 * Color with alpha, built on top of RGB. The factories accept an RGB, an SWT RGB, separate
 * components, HSB values or a packed integer, and every route ends in one of two private
 * constructors. Those constructors store alpha both as an int in 0–255 and as a float in 0–1. The
 * packed form, with alpha in the top byte and red in the lowest, drives hashCode, equals and the
 * round trip through fromRGBAInteger.
 */
package eu.zenladex.gui.utils;

import com.google.common.base.Preconditions;

import java.awt.Color;

public class RGBA extends RGB {

	public static RGBA fromRGB(RGB rgb, int alpha) {
		return new RGBA(rgb, alpha);
	}

	public static RGBA fromRGB(RGB rgb, float alpha) {
		return new RGBA(rgb, alpha);
	}

	public static RGBA fromRGB(RGB rgb, double alpha) {
		return new RGBA(rgb, new Float(alpha));
	}

	public static RGBA fromRGB(RGB rgb) {
		return new RGBA(rgb, 255);
	}

	public static RGBA fromRGB(org.eclipse.swt.graphics.RGB rgb, int alpha) {
		return fromRGB(rgb.red, rgb.green, rgb.blue, alpha);
	}

	public static RGBA fromRGB(org.eclipse.swt.graphics.RGB rgb) {
		return fromRGB(rgb, 255);
	}

	public static RGBA fromRGB(int red, int green, int blue, int alpha) {
		return new RGBA(new RGB(red, green, blue), alpha);
	}

	/**
	 * Reads bytes from the low end in the order red, green, blue, then alpha, matching
	 * asRGBAInteger. The 0xFF mask discards the sign bits that >>= copies in, so 0x80FF0000 gives
	 * red 0, green 0, blue 255 and alpha 128.
	 */
	public static RGBA fromRGBAInteger(int color) {
		int temp = color;
		int red = temp & 0xFF;
		temp >>= 8;
		int green = temp & 0xFF;
		temp >>= 8;
		int blue = temp & 0xFF;
		temp >>= 8;
		int alpha = temp & 0xFF;

		return fromRGB(red, green, blue, alpha);
	}

	public static RGBA fromHSB(float hue, float saturation, float brightness, double alpha) {
		return fromHSB(hue, saturation, brightness, new Float(alpha));
	}

	public static RGBA fromHSB(float hue, float saturation, float brightness, float alpha) {
		return new RGBA(new RGB(hue, saturation, brightness), alpha);
	}

	//-----------------------------------------
	// Instance fields and methods
	//-----------------------------------------

	private final int alphaInt;
	private final float alphaFloat;

	private RGBA(RGB base, int alpha) {
		super(base);
		Preconditions.checkArgument (alpha >= 0 && alpha <= 255, "Color values must be in [0-255] range");
		this.alphaInt = alpha;
		this.alphaFloat = alpha / (float) 255;
	}

	private RGBA(RGB base, float alpha) {
		super(base);
		Preconditions.checkArgument (0.0f <= alpha && alpha <= 1.0f, "Color values must be in [0-255] range");
		this.alphaFloat = alpha;
		// Rounds to the nearest int: an alpha of 0.5 gives 255*0.5+0.5 = 128.0, so 128.
		this.alphaInt = (int) (255 * alpha + 0.5);
	}

	public int getAlpha() {
		return alphaInt;
	}

	public float getAlphaFloat() {
		return alphaFloat;
	}

	@Override
	public Color toAwt () {
		return new Color (getRed(), getGreen(), getBlue(), getAlpha());
	}

	@Override
	public int hashCode() {
		return asRGBAInteger();
	}

	public final int asRGBAInteger() {
		// An alpha of 128 or more sets the sign bit, so the packed value is then negative.
		return alphaInt << 24 | blueInt << 16 | greenInt << 8 | redInt;
	}

	@Override
	public boolean equals(Object that) {
		if (that == this) {
			return true;
		}
		if (!(that instanceof RGBA)) {
			return false;
		}
		// Since hashCode is the packed integer, two RGBA objects are equal exactly when all four
		// components match.
		if (this.hashCode() == that.hashCode()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Pads alpha to two hex digits, so an alpha of 10 becomes "0a".
		return super.toString() + "/" + (alphaInt < 16 ? "0" : "") + Integer.toHexString(alphaInt);
	}

}
