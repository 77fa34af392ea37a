package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.TrackingSupport;
import eu.zenladex.gui.plot.util.AAxisLeftClickSupport;
import eu.zenladex.utils.IBooleanReference;

import java.util.Optional;

import org.eclipse.swt.graphics.Point;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;

/**
 * Supports detecting of left clicked axes.
 *
 * TODO: support spool axis, which is tricky
 *
 */
public abstract class Cartesian3DLeftClickSupport extends AAxisLeftClickSupport<Cartesian3DGraph> {

	/**
	 * Creates a new tool of which behavior is determined by given enabled reference.
	 *
	 * @param graph
	 *            Graph of this instance
	 * @param enabled
	 *            Enabled reference
	 */
	public Cartesian3DLeftClickSupport(Cartesian3DGraph graph, IBooleanReference enabled) {
		super(graph, enabled);
	}

	@Override
	protected final Optional<GraphPart> getClickedAxis(Point mouseLocaction) {
		final CanvasSWT canvas = getGraph().getCanvas();

		// The mouse coordinate y has 0 position at top. With opengl though y=0 is at bottom of the canvas
		return TrackingSupport.getPickedAxis(canvas.getView(), mouseLocaction.x, canvas.getSurfaceHeight() - mouseLocaction.y);
	}
}
