package eu.zenladex.gui.plot.sketch;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Interface for all figures to be rendered in
 * {@link ASketchLayer#setTempFigure(ISketchFigure)}
 */
public interface ISketchFigure {

	/**
	 * @return The bounds of the figure.
	 */
	public Rectangle getBounds();

	/**
	 * Render the figure on the specified Graphics2D.
	 * 
	 * @param g2d
	 *            The graphic object on which the figure must be drawn.
	 * @param renderX
	 *            The x offset applied when rendering this figure.
	 * @param renderY
	 *            The y offset applied when rendering this figure.
	 */
	public void render(Graphics2D g2d, int renderX, int renderY);

}
