package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.AGraphProperties;
import eu.zenladex.gui.plot.templates.GraphTool;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import java.awt.image.BufferedImage;

import org.eclipse.swt.widgets.Canvas;

/**
 * Representation of a graph that can be drawn on a canvas.
 */
public interface IGraph extends IModelObject, IDisposableChain {

	/**
	 * @return properties of this graph at e.g. title or border.
	 */
	AGraphProperties getProperties();

	/**
	 * @return The canvas this graph is drawn into.
	 */
	Canvas getCanvas();

	/**
	 * Allows to draw sketches into the plot
	 *
	 * @return the sketch-layer to be used for drawing sketches
	 */
	ASketchLayer<?> getSketchLayer();

	/**
	 * @return the default-tool used by this plot
	 */
	GraphTool<?> getDefaultTool();

	/**
	 * Changes the default-tool to be used for this plot.
	 *
	 * <p>note: after a call of this function, also {@link #enableDefaultTool()} or
	 * {@link #enable(GraphTool) is called with the new tool}.</p>
	 *
	 * @param tool new default-tool
	 */
	void setDefaultTool(GraphTool<?> tool);

	/**
	 * @return current tool enabled at this plot
	 */
	GraphTool<?> getEnabledTool();

	/**
	 * Enables a new tool for working at this plot.
	 *
	 * <p>note, that null is normally treated as the default-tool.</p>
	 *
	 * @param tool the new tool to be enabled. Can be the default-tool, {@link #getDefaultTool()}
	 *             or {@See null}
	 */
	void enable(GraphTool<?> tool);

	/**
	 * Sets the {@link #getDefaultTool() default-tool} as the
	 * current {@link #getEnabledTool() enabled tool}.
	 */
	void enableDefaultTool();

	/**
	 * Renders the current plot into a buffered image and returns it.
	 *
	 * @return the image of the plot.
	 * @throws Exception general exception in case the image couldn't be generated.
	 */
	BufferedImage getImage() throws Exception;
}
