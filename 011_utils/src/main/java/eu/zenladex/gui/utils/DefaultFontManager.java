/*
 * Holds the process-wide default font, taken from a device's system font, as a FontDescriptor, an
 * SWT Font and an AWT Font. init must run before the package-private getters, which otherwise
 * report an error and return null. init also records the vertical DPI used to convert between SWT
 * point heights and pixel sizes.
 */
package eu.zenladex.gui.utils;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.awt.Font;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;

public class DefaultFontManager {

	private static FontDescriptor defaultFont;
	private static java.awt.Font defaultFontAwt;
	private static org.eclipse.swt.graphics.Font defaultFontSwt;
	/**
	 * Stays at 72, where both conversions leave heights unchanged, until init reads a positive
	 * DPI.
	 */
	private static int dpi = 72;

	static void init(Device device) {
		// don't handle the monitor itself, assume the same dpi for everything
		int xy = device.getDPI().y;
		if (xy > 0) {
			dpi = xy;
		} else {
			ErrorReport.report("Invalid DPI on " + JavaUtils.getClassName(device) + " " + device);
		}

		org.eclipse.swt.graphics.Font systemFont = device.getSystemFont();
		// Only the first FontData entry of the system font is used.
		FontData fd = systemFont.getFontData()[0];

		String name = fd.getName();
		int size = convertHeightFromSwt(fd.getHeight());
		boolean bold = (fd.getStyle() & org.eclipse.swt.SWT.BOLD) != 0;
		boolean italic = (fd.getStyle() & org.eclipse.swt.SWT.ITALIC) != 0;
		FontDescriptor newDefaultFont = new FontDescriptor(name, size, bold, italic);
		// All three forms are replaced together, and only when the descriptor changes, so a
		// repeated init with an equal font keeps the existing AWT Font object.
		if (!newDefaultFont.equals(defaultFont)) {
			defaultFont = newDefaultFont;
			defaultFontSwt = systemFont;
			defaultFontAwt = new java.awt.Font(defaultFont.name, (defaultFont.bold ? Font.BOLD : 0) | (defaultFont.italic ? Font.ITALIC : 0), defaultFont.size);
		}
	}

	static FontDescriptor getDefaultFont() {
		if (defaultFont == null)
			ErrorReport.reportWithStack("DefaultFontManager not initialized");
		return defaultFont;
	}

	static org.eclipse.swt.graphics.Font getDefaultFontSwt() {
		if (defaultFontSwt == null)
			ErrorReport.reportWithStack("DefaultFontManager not initialized");
		return defaultFontSwt;
	}

	static java.awt.Font getDefaultFontAwt() {
		if (defaultFontAwt == null)
			ErrorReport.reportWithStack("DefaultFontManager not initialized");
		return defaultFontAwt;
	}

	/**
	 * Pixel size to SWT points: at 96 DPI, 16 becomes round(16 * 72 / 96) = 12.
	 * convertHeightFromSwt is the inverse.
	 */
	public static int convertHeightToSwt(int height) {
		return (int) Math.round(height * 72. / dpi);
	}

	public static int convertHeightFromSwt(int height) {
		return (int) Math.round(height * dpi / 72.);
	}
}
