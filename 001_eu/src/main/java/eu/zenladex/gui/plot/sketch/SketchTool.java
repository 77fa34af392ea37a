package eu.zenladex.gui.plot.sketch;

import eu.zenladex.gui.plot.ImgPlot;
import eu.zenladex.gui.plot.sketch.internal.ASketchTool;
import eu.zenladex.gui.plot.sketch.internal.EllipseTool;
import eu.zenladex.gui.plot.sketch.internal.EraserTool;
import eu.zenladex.gui.plot.sketch.internal.LineTool;
import eu.zenladex.gui.plot.sketch.internal.PencilTool;
import eu.zenladex.gui.plot.sketch.internal.RectangleTool;
import eu.zenladex.gui.plot.sketch.internal.RoundedRectangleTool;
import eu.zenladex.gui.plot.sketch.internal.TextTool;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.WordUtils;

import java.util.function.Function;

/**
 * List of the tools available on {@link ASketchLayer}.
 */
public enum SketchTool {
	/**
	 * Each constant pairs a factory, called with the owning layer, and an icon. Adding a tool
	 * needs a class with a constructor taking the layer.
	 */
	PENCIL(PencilTool::new, ImgPlot.PENCIL),
	LINE(LineTool::new, ImgPlot.LINE),
	RECTANGLE(RectangleTool::new, ImgPlot.RECTANGLE),
	ROUNDED_RECTANGLE(RoundedRectangleTool::new, ImgPlot.ROUNDED_RECTANGLE),
	ELLIPSE(EllipseTool::new, ImgPlot.ELLIPSE),
	TEXT(TextTool::new, ImgPlot.TEXT),
	ERASER(EraserTool::new, ImgPlot.ERASER);

	private final Function<ASketchLayer<?>, ASketchTool> factory;
	private final ImageProvider imageProvider;

	private SketchTool(Function<ASketchLayer<?>, ASketchTool> factory, ImageProvider imageProvider) {
		this.factory = factory;
		this.imageProvider = imageProvider;
	}

	/**
	 * Returns the fully capitalized name of the tool to show to the user.
	 * 
	 * @return The fully capitalized name of the tool to show to the user.
	 */
	public String getUserFriendlyName() {
		// Underscores become spaces before capitalisation, so ROUNDED_RECTANGLE gives "Rounded
		// Rectangle".
		return WordUtils.capitalizeFully(name().replace('_', ' '));
	}

	/**
	 * Returns the {@link ImageProvider} associated to this tool.
	 * 
	 * @return The {@link ImageProvider} associated to this tool.
	 */
	public ImageProvider getImageProvider() {
		return imageProvider;
	}

	/**
	 * This is package-private so tool instances are created only through ASketchLayer's cache.
	 */
	Function<ASketchLayer<?>, ASketchTool> getFactory() {
		return factory;
	}
}
