package eu.zenladex.gui.perspective;

import eu.zenladex.utils.IDisposable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The welcome style for the Welcome associated part.
 *
 */
public interface IWelcomeStyle extends IDisposable {
	/**
	 * Colours and fonts returned here belong to the style and are released by its dispose.
	 */
	public Color getBackgroundColor();
	
	public Color getLabelColor();

	public Font getLabelBoldFont();

	public Font getLabelItalicFont();
}
