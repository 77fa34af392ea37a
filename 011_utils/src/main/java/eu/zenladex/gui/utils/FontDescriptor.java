/*
 * Immutable font description (name, pixel size, bold, italic) that converts to SWT FontData or an
 * AWT Font. A null name, or a size of zero or less, stands for the matching value of
 * DefaultFontManager's default font. Conversions and toString therefore need
 * DefaultFontManager.init to have run whenever either field is unset.
 */
package eu.zenladex.gui.utils;

import java.awt.Font;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class FontDescriptor implements Cloneable {

	public static final int TINY = 9, SMALL = 11, MEDIUM = 13;

	public final String name;
	public final int size;
	public final boolean bold;
	public final boolean italic;

	public FontDescriptor(String name, int size, boolean bold, boolean italic) {
		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
	}

	public FontDescriptor(String name, int size) {
		this(name, size, false, false);
	}

	public FontData toFontData() {
		FontDescriptor def = DefaultFontManager.getDefaultFont();
		String name = this.name != null ? this.name : def.name;
		int size = this.size > 0 ? this.size : def.size;
		// Size is held in pixels and converted to an SWT point height with the current DPI before
		// the FontData is built.
		return new FontData(name, DefaultFontManager.convertHeightToSwt(size), (bold ? SWT.BOLD : 0) | (italic ? SWT.ITALIC : 0));
	}

	/**
	 * A null descriptor yields the default AWT font itself.
	 */
	public static java.awt.Font toAwtFont(FontDescriptor fd) {
		if (fd == null)
			return DefaultFontManager.getDefaultFontAwt();
		else
			return fd.toAwtFont();
	}

	public java.awt.Font toAwtFont() {
		FontDescriptor def = DefaultFontManager.getDefaultFont();
		String name = this.name != null ? this.name : def.name;
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		int size = this.size > 0 ? this.size : def.size;
		return new java.awt.Font(name, style, size);
	}

	/**
	 * Joins the fields with '|', for example Sans|12|bold|notItalic. A null name is written as
	 * null and a non-positive size as it is, with no default substitution.
	 */
	public String asString() {
		return name + '|' + size + '|' + (bold ? "bold" : "notBold") + '|' + (italic ? "italic" : "notItalic");
	}

	@Override
	public FontDescriptor clone() {
		return new FontDescriptor(this.name, this.size, this.bold, this.italic);
	}

	/**
	 * Uses the same four fields as equals, with the name handled null-safely in both.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (bold ? 1231 : 1237);
		result = prime * result + (italic ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + size;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FontDescriptor))
			return false;
		FontDescriptor other = (FontDescriptor) obj;
		if (bold != other.bold)
			return false;
		if (italic != other.italic)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (size != other.size)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Defaulted fields are shown in parentheses, so a null name with a default of Sans prints
		// as (Sans).
		FontDescriptor def = DefaultFontManager.getDefaultFont();
		return (name != null ? name : "(" + def.name + ")") + " " + (size > 0 ? size : "(" + def.size + ")") + " " + (bold ? "bold" : "not bold") + " " + (italic ? "italic" : "not italic");
	}
}
