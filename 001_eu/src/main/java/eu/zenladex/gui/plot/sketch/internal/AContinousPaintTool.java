package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

/**
 * Tool for "continuous" paint operations, as in {@link PencilTool} or {@link EraserTool}. Unlike for figures,
 * there is no replacement of a previous result by a new one.<br>
 * These tools will receive all the points of a segment being "drawn", when the user is moving the mouse.<br>
 * <br>
 *
 */
public abstract class AContinousPaintTool extends ASketchTool {

	/**
	 * Stays at -1 until the first left press; mouseSegmentFinished uses x == -1 to ignore moves
	 * before any press.
	 */
	private final Point startPoint = new Point(-1, -1);
	private final Point endPoint = new Point(-1, -1);
	private boolean dragInProgress = false;
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDown(final MouseEvent e) {
			if (e.button != 1)
				return;
			if (dragInProgress)
				return;

			dragInProgress = true;
			startPoint.x = e.x;
			startPoint.y = e.y;
			// A press without movement must still leave a mark, so the press point is rendered at
			// once.
			renderPoint(); /* Ensures to draw an isolated point */
		}

		@Override
		public void mouseUp(final MouseEvent e) {
			if (e.button != 1)
				return;
			if (!dragInProgress)
				return;

			// The release point may differ from the last move, so the final piece of the stroke is
			// drawn before the drag ends.
			mouseSegmentFinished(e);
			dragInProgress = false;
		}
	};
	private final MouseMoveListener dragListener = new MouseMoveListener() {
		@Override
		public void mouseMove(final MouseEvent e) {
			if (!dragInProgress)
				return;

			mouseSegmentFinished(e);
		}
	};

	protected AContinousPaintTool(final ASketchLayer<?> layer) {
		super(layer);
	}

	/**
	 * Call-back responsible to render a sketch point. Subclasses are expected to perform their rendering on the graphics of the
	 * associated {@link ASketchLayer}, and request for a redraw.
	 * 
	 * @param x
	 * @param y
	 */
	protected abstract void render(int x, int y);

	@Override
	public final void enable() {
		dragInProgress = false;
		getCanvas().addMouseListener(mouseListener);
		getCanvas().addMouseMoveListener(dragListener);
		enabled();
	}

	/**
	 * Hook method for enable functionality, in subclasses.
	 */
	protected void enabled() {
	}

	@Override
	public final void disable() {
		dragInProgress = false;
		getCanvas().removeMouseListener(mouseListener);
		getCanvas().removeMouseMoveListener(dragListener);
		disabled();
	}

	/**
	 * Hook method for disable functionality, in subclasses.
	 */
	protected void disabled() {
	}

	/**
	 * Draws from startPoint to the event point; startPoint ends at the event point, so the next
	 * move continues from there.
	 */
	private void mouseSegmentFinished(final MouseEvent e) {
		if (startPoint.x == -1)
			return; /* start point not set yet */

		// An unchanged position has nothing to add and would render the same point again.
		if (startPoint.x == e.x && startPoint.y == e.y) {
			return; /* check if the point is the same as before */
		}
		endPoint.x = e.x;
		endPoint.y = e.y;
		renderContinuousSegment();
	}

	private void renderContinuousSegment() {
		/* render each of the points of the segment, considering the width of the drawing tool */

		int dX = endPoint.x - startPoint.x;
		int dY = endPoint.y - startPoint.y;
		int absdX = Math.abs(dX);
		int absdY = Math.abs(dY);

		if (dX == 0 && dY == 0)
			return;

		// Steps one pixel along the longer axis so consecutive points touch; the shorter axis
		// advances by a 16.16 fixed-point fraction. Example: dX=3, dY=6 gives incfpX = (3<<16)/6 =
		// 32768, so x rises by one every two y steps.
		if (absdY > absdX) {
			/* take the largest axis to increment step-by-step */
			int incfpX = (dX << 16) / absdY; /* work in fixed point to avoid too much roundings */
			int incY = dY > 0 ? 1 : -1;
			int fpX = startPoint.x << 16; /* work in fixed point to avoid too much roundings */
			while (--absdY >= 0) {
				startPoint.y += incY;
				fpX += incfpX;
				// The shift floors toward negative infinity, so the loop can end one pixel short
				// of endPoint.x; the check below then moves x onto the end point.
				startPoint.x = fpX >> 16;
				renderPoint();
			}
			if (startPoint.x == endPoint.x)
				return;
			// Without this the next segment would start from a point that is off the mouse
			// position by one pixel.
			startPoint.x = endPoint.x; /* Ensures to render last point */
		} else {
			int incfpY = (dY << 16) / absdX; /* work in fixed point to avoid too much roundings */
			int incX = dX > 0 ? 1 : -1;
			int fpY = startPoint.y << 16; /* work in fixed point to avoid too much roundings */
			while (--absdX >= 0) {
				startPoint.x += incX;
				fpY += incfpY;
				startPoint.y = fpY >> 16;
				renderPoint();
			}
			if (startPoint.y == endPoint.y)
				return;
			startPoint.y = endPoint.y; /* Ensures to render last point */
		}
		renderPoint();
	}

	private void renderPoint() {
		render(startPoint.x, startPoint.y);
	}
}
