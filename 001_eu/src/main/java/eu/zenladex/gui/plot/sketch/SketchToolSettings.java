package eu.zenladex.gui.plot.sketch;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.ModelObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Stores the current user settings for the different sketch tool.<br>
 * Contains settings for the foreground and background colors, line width and
 * font descriptor.
 */
public class SketchToolSettings extends ModelObject {

	public static final String PROPERTY_FOREGROUND_RGB = "foregroundRgb";
	public static final String PROPERTY_FOREGROUND_ALPHA = "foregroundAlpha";

	public static final String PROPERTY_BACKGROUND_RGB = "backgroundRgb";
	public static final String PROPERTY_BACKGROUND_ALPHA = "backgroundAlpha";

	public static final String PROPERTY_LINE_WIDTH = "lineWidth";
	public static final int LINE_WIDTH_MIN = 1;
	public static final int LINE_WIDTH_MAX = 10;

	public static final String PROPERTY_FONT_DESCRIPTOR = "fontDescriptor";

	private RGB foregroundRgb = RGB.black();
	private double foregroundAlpha = 1;

	private RGB backgroundRgb = RGB.white();
	private double backgroundAlpha = 0.25;

	private int lineWidth = 1;

	/**
	 * The initial descriptor has a null font name and size 20.
	 */
	private FontDescriptor fontDescriptor = new FontDescriptor(null, 20, false, false);

	/**
	 * Returns the foreground color's RGB.
	 * 
	 * @return The foreground color's RGB.
	 */
	public RGB getForegroundRgb() {
		return foregroundRgb;
	}

	/**
	 * Sets the foreground color's RGB.
	 * 
	 * @param foregroundRgb
	 *            The new foreground color.
	 */
	public void setForegroundRgb(RGB foregroundRgb) {
		Preconditions.checkNotNull(foregroundRgb);
		RGB oldForegroundRgb = this.foregroundRgb;
		this.foregroundRgb = foregroundRgb;
		firePropertyChange(PROPERTY_FOREGROUND_RGB, oldForegroundRgb, foregroundRgb);
	}

	/**
	 * Returns the alpha level of the foreground color.
	 * 
	 * @return The alpha level of the foreground color.
	 */
	public double getForegroundAlpha() {
		return foregroundAlpha;
	}

	/**
	 * Sets the alpha level of the foreground color.
	 * 
	 * @param foregroundAlpha
	 *            The new alpha level of the foreground color.
	 */
	public void setForegroundAlpha(double foregroundAlpha) {
		// Only negative alpha is rejected; values above 1 pass here and are handled by
		// RGBA.fromRGB.
		Preconditions.checkArgument(foregroundAlpha >= 0);
		// The old value is boxed so firePropertyChange gets objects; listeners are notified even
		// when the value does not change.
		Double oldAlpha = this.foregroundAlpha;
		this.foregroundAlpha = foregroundAlpha;
		firePropertyChange(PROPERTY_FOREGROUND_ALPHA, oldAlpha, foregroundAlpha);
	}

	/**
	 * A convenience method to get the foreground color, according to the
	 * settings in {@link #getForegroundRgb()} and {@link #getForegroundAlpha()}.
	 * 
	 * @return A color with the selected foreground color's RGB and alpha level.
	 */
	public Color getForegroundColor() {
		return RGBA.fromRGB(getForegroundRgb(), getForegroundAlpha()).toAwt();
	}

	/**
	 * Returns the background color's RGB.
	 * 
	 * @return The background color's RGB.
	 */
	public RGB getBackgroundRgb() {
		return backgroundRgb;
	}

	/**
	 * Sets the background color's RGB.
	 * 
	 * @param backgroundRgb
	 *            The new background color.
	 */
	public void setBackgroundRgb(RGB backgroundRgb) {
		Preconditions.checkNotNull(backgroundRgb);
		RGB oldBackgroundRgb = this.backgroundRgb;
		this.backgroundRgb = backgroundRgb;
		firePropertyChange(PROPERTY_BACKGROUND_RGB, oldBackgroundRgb, backgroundRgb);
	}

	/**
	 * Returns the alpha level of the background color.
	 * 
	 * @return The alpha level of the background color.
	 */
	public double getBackgroundAlpha() {
		return backgroundAlpha;
	}

	/**
	 * Sets the alpha level of the background color.
	 * 
	 * @param backgroundAlpha
	 *            The new alpha level of the background color.
	 */
	public void setBackgroundAlpha(double backgroundAlpha) {
		Preconditions.checkArgument(backgroundAlpha >= 0);
		Double oldAlpha = this.backgroundAlpha;
		this.backgroundAlpha = backgroundAlpha;
		firePropertyChange(PROPERTY_BACKGROUND_ALPHA, oldAlpha, backgroundAlpha);
	}

	/**
	 * A convenience method to get the background color, according to the
	 * settings in {@link #getBackgroundRgb()} and {@link #getBackgroundAlpha()}.
	 * 
	 * @return A color with the selected background color's RGB and alpha level.
	 */
	public Color getBackgroundColor() {
		return RGBA.fromRGB(getBackgroundRgb(), getBackgroundAlpha()).toAwt();
	}

	/**
	 * Returns the current line width.
	 * 
	 * @return The current line width.
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
	 * Sets the current line width. The entered value is clamped between
	 * {@link #LINE_WIDTH_MIN} and {@link #LINE_WIDTH_MAX}.
	 * 
	 * @param lineWidth
	 *            The new line width.
	 */
	public void setLineWidth(int lineWidth) {
		// The width is clamped to [LINE_WIDTH_MIN, LINE_WIDTH_MAX], so for example 0 becomes 1 and
		// 15 becomes 10. Listeners receive the clamped value, not the argument.
		int fixedWidth = Math.min(Math.max(lineWidth, LINE_WIDTH_MIN), LINE_WIDTH_MAX);
		Integer oldLineWidth = this.lineWidth;
		this.lineWidth = fixedWidth;
		firePropertyChange(PROPERTY_LINE_WIDTH, oldLineWidth, fixedWidth);
	}

	/**
	 * Returns the current font descriptor.
	 * 
	 * @return The current font descriptor.
	 */
	public FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	/**
	 * Sets the current font descriptor.
	 * 
	 * @param fontDescriptor
	 *            The new font descriptor.
	 */
	public void setFontDescriptor(FontDescriptor fontDescriptor) {
		Preconditions.checkNotNull(fontDescriptor);
		FontDescriptor oldFontDescriptor = this.fontDescriptor;
		this.fontDescriptor = fontDescriptor;
		firePropertyChange(PROPERTY_FONT_DESCRIPTOR, oldFontDescriptor, fontDescriptor);
	}

	/**
	 * Getter for a font, convenience method.<br>
	 * Calls {@link FontDescriptor#toAwtFont()} on the current
	 * {@link #getFontDescriptor()} value.
	 * 
	 * @return A font according to the current settings.
	 */
	public Font getFont() {
		return fontDescriptor.toAwtFont();
	}

	/**
	 * Getter for a stroke for drawing outlines, based on the current
	 * {@link #getLineWidth()} value.
	 */
	public Stroke getStroke() {
		// A new stroke is built on each call from the current width, so a width change affects
		// later drawing only.
		return IGraphics.JavaAwt.getSolidStroke(getLineWidth());
	}

}
