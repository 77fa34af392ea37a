/*
 * Measures text for a FontDescriptor through AWT string bounds, rounding up to whole pixels.
 */
package eu.zenladex.gui.utils;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class FontUtils {
	/**
	 * Shared context: a null transform means identity, and antialiasing and fractional metrics are
	 * enabled.
	 */
	private static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
	private FontUtils() {
	}
	
	public static int getFontHeight(FontDescriptor fd) {
		// Font height is measured as the bounds height of the single string Q.
		return getStringHeight(fd, "Q");
	}

	public static int getStringWidth(FontDescriptor fontDescriptor, String text) {
		Font font = FontDescriptor.toAwtFont(fontDescriptor);
		return (int) Math.ceil(font.getStringBounds(text, fontRenderContext).getWidth());
	}
	
	public static int getStringHeight(FontDescriptor fontDescriptor, String text) {
		Font font = FontDescriptor.toAwtFont(fontDescriptor);
		return (int) Math.ceil(font.getStringBounds(text, fontRenderContext).getHeight());
	}
}
