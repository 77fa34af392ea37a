/*
 * Paints the sketch layer onto the graph's SWT canvas: while the layer is enabled, each repainted
 * region is filled with the translucent layer color, then the matching slice of the AWT buffer,
 * merged with any temporary figure, is converted to an SWT image and drawn on top.
 */
package eu.zenladex.gui.plot.sketch;

import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGBA;

import java.awt.image.BufferedImage;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class SketchLayerFigure extends ASketchLayer<GraphFigure> {

	public SketchLayerFigure(GraphFigure graph) {
		super(graph);
		super.getCanvas().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Only draw if enabled
				if (!isEnabled())
					return;

				// Draw the layer's background
				GC gc = e.gc;
				gc.setClipping(e.x, e.y, e.width, e.height);
				RGBA layerColor = getLayerColor();
				gc.setAlpha(layerColor.getAlpha());
				gc.setBackground(resourceManager.getColor(layerColor));
				gc.fillRectangle(e.x, e.y, e.width, e.height);

				// Then draw the canvas' buffer image
				gc.setAdvanced(false);
				// getDisplayImage trims the region to the buffer's size, so a smaller image may be
				// drawn at e.x, e.y.
				BufferedImage sourceImage = getDisplayImage(e.x, e.y, e.width, e.height);
				ImageData imgData = IGraphics.JavaAwtImage.convertToSWT(sourceImage);
				Image displayImage = new Image(null, imgData);
				gc.drawImage(displayImage, e.x, e.y);
				// A new SWT image is made on each paint, so it is disposed here right after
				// drawing.
				displayImage.dispose();
			}
		});
	}
}
