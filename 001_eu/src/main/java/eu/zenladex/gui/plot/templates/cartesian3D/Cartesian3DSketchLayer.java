package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.sketch.ASketchLayer;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Layer painted over the whole canvas while it is enabled: it fills the
 * client area with the layer color and draws the sketch image on top.
 */
public class Cartesian3DSketchLayer extends ASketchLayer<Cartesian3DGraph> {
	public Cartesian3DSketchLayer(Cartesian3DGraph graph) {
		super(graph);
	}

	public void paint(Graphics2D overlayGraphics) {
		// Paints nothing while disabled; when enabled it hides the chart under the layer color
		// before drawing the sketch.
		if(isEnabled()) {
			Rectangle bounds = getGraph().getCanvas().getClientArea();
			overlayGraphics.setColor(getLayerColor().toAwt());
			overlayGraphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			// Drawn at the origin, not at the client-area offset used for the fill.
			overlayGraphics.drawImage(getDisplayImage(), 0, 0, null);
		}
	}
}
