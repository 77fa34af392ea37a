/*
 * Maps a right-click location to the graph part under it. The legend is checked first when
 * visible, then the axes picked in the 3D view. Any other location counts as the data area.
 * Subclasses supply the rest of the right-click behavior.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.TrackingSupport;
import eu.zenladex.gui.plot.util.ARightClickSupport;

import java.util.Optional;

import org.eclipse.swt.graphics.Point;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;

/** Handle the right clicks on the graph canvas. */
public abstract class Cartesian3DRightClickSupport extends ARightClickSupport<Cartesian3DGraph> {
	/** @param graph the graph */
	public Cartesian3DRightClickSupport(Cartesian3DGraph graph) {
		super(graph);
	}

	@Override
	protected final Optional<GraphPart> getClickedPart(Point mouseLocaction) {
		Cartesian3DGraph g = getGraph();
		if(g.getProperties().getLegend().isVisible() && g.getLegend().getBounds().contains(mouseLocaction)) {
			return Optional.of(GraphPart.LEGEND);
		}

		CanvasSWT canvas = g.getCanvas();
		// Y is flipped because the view picks with a bottom-left origin, while SWT y grows
		// downward.
		Optional<GraphPart> clickedAxis = TrackingSupport.getPickedAxis(canvas.getView(), mouseLocaction.x, canvas.getSurfaceHeight() - mouseLocaction.y);
		if(clickedAxis.isPresent()) {
			return clickedAxis;
		}
		return Optional.of(GraphPart.DATA);
	}
}
