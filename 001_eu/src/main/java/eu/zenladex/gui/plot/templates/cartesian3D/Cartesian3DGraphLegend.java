/*
 * Positions and paints the 3D graph's legend as an overlay on the jzy3d canvas. Its place is kept
 * twice: location holds the pixel top-left corner, and w and h hold the center as a fraction of
 * the canvas size, stored in the legend properties. Drags and canvas resizes both move it through
 * translate, which clamps it inside the canvas and recomputes w and h, so the relative position
 * survives resizes.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.legend.GraphLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import java.awt.Graphics2D;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;

/**
 * Actual implementation of a legend for a XYZ-graph.
 */
public class Cartesian3DGraphLegend extends GraphLegend {

	/**
	 * Relative center position; 0 and 1 mean the legend is snapped to the left/top or right/bottom
	 * edge.
	 */
	private double w;
	private double h;

	private static final int BUTTON_LEFT = 1;

	/**
	 * Composed location of bounds in absolute pixel-based coordinates.
	 *
	 * Updated via {@link #translate(int, int)}. TODO coordinates are not consistent (w->parent & location->canvas)
	 */
	private Point location = new Point(0, 0);

	public Cartesian3DGraphLegend(Cartesian3DGraph graph, IDisposableChain chain) {
		super(graph, chain);

		PrecisionPoint initialPosition = getProperties().getRelativePosition();
		w = initialPosition.preciseX();
		h = initialPosition.preciseY();

		getCanvas().addListener(SWT.Resize, e -> parentLayout());

		registerDragListeners();
	}

	/**
	 * Paints this legend on AWT graphics.
	 *
	 * @param overlayGraphics
	 *            AWT graphics
	 */
	public void paint(Graphics2D overlayGraphics) {
		final Rectangle bounds = getBounds();

		// The child graphics is translated to the legend bounds, so the legend paints from 0,0;
		// disposing it in finally releases it even if painting throws.
		final Graphics2D legendGraphicsAwt = (Graphics2D) overlayGraphics.create(bounds.x, bounds.y, bounds.width, bounds.height);
		try {
			final IGraphics legendGraphics = new IGraphics.JavaAwt(bounds.width, bounds.height, legendGraphicsAwt);
			paint(legendGraphics, 0, 0);
		} finally {
			legendGraphicsAwt.dispose();
		}
	}

	@Override
	public void repaint() {
		final Cartesian3DGraph graph = getXYZGraph();

		// Display.getCurrent() is null off the UI thread, and in that case the graph repaint is
		// run through SwtUtils.syncExec.
		if (Display.getCurrent() == null) {
			SwtUtils.syncExec(() -> {
				graph.repaint();
			});
		} else {
			graph.repaint();
		}
	}

	public Point getLocation() {
		return new Point(location.x, location.y);
	}

	public Rectangle getBounds() {
		return new Rectangle(location.x, location.y, getWidth(), getHeight());
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.legend.GraphLegend#resized()
	 */
	@Override
	public void resized() {
		// We do not support resizing of a legend at the moment
	}

	private void parentLayout() {
		org.eclipse.draw2d.geometry.Rectangle clientArea = toDraw2D(getCanvas().getClientArea());

		// Skips layout while the canvas has no area, so translate does not recompute w and h
		// against a zero size.
		if (clientArea.isEmpty()) {
			return;
		}

		// Re-check bounds when new layout is applied. That is for cases when bounds are smaller than visible area
		// and nonetheless 'out-of-parent' bounds are reported.
		ensureVisibility();

		final Dimension pSize = clientArea.getSize();

		final org.eclipse.draw2d.geometry.Point bCenter = toDraw2D(getBounds()).getCenter();
		// Target center from the stored fractions, e.g. w = 0.25 on a canvas grown from 400 to 800
		// pixels moves the center from x=100 to x=200; with w = 0 ensureVisibility pulls the
		// legend back against the edge.
		final org.eclipse.draw2d.geometry.Point newCenter = new PrecisionPoint(w * pSize.width, h * pSize.height);

		Dimension d = newCenter.getDifference(bCenter);

		translate(d.width, d.height);
	}

	private void translate(int dx, int dy) {
		location.x += dx;
		location.y += dy;

		ensureVisibility();
		updateRelatives();
	}

	private void ensureVisibility() {
		org.eclipse.draw2d.geometry.Rectangle p = toDraw2D(getCanvas().getClientArea());
		org.eclipse.draw2d.geometry.Rectangle b = toDraw2D(getBounds());

		// A negative x or y is moved to 0; otherwise an overflowing right or bottom edge is moved
		// onto the canvas edge.
		if (!p.contains(b)) {
			final int dx;
			if (b.x < 0) {
				dx = -b.x;
			} else if (b.right() > p.right()) {
				dx = p.right() - b.right();
			} else {
				dx = 0;
			}

			final int dy;
			if (b.y < 0) {
				dy = -b.y;
			} else if (b.bottom() > p.bottom()) {
				dy = p.bottom() - b.bottom();
			} else {
				dy = 0;
			}

			// Ensure final dx and dy (shift there and back again)
			if (b.x == 0 && dx < 0) {
				return;
			}

			if (b.y == 0 && dy < 0) {
				return;
			}

			translate(dx, dy);
		}
	}

	private void updateRelatives() {
		org.eclipse.draw2d.geometry.Rectangle p = toDraw2D(getCanvas().getClientArea());
		org.eclipse.draw2d.geometry.Dimension pSize = p.getSize();

		org.eclipse.draw2d.geometry.Rectangle b = toDraw2D(getBounds());
		org.eclipse.draw2d.geometry.Point bCenter = b.getCenter();

		// Touching an edge takes precedence over the center fraction, e.g. a legend against the
		// right edge stores w = 1, so it stays on that edge after a resize.
		if (p.x == b.x) {
			w = 0;
		} else if (p.right() == b.right()) {
			w = 1;
		} else {
			w = bCenter.preciseX() / pSize.preciseWidth();
		}

		if (p.y == b.y) {
			h = 0;
		} else if (p.bottom() == b.bottom()) {
			h = 1;
		} else {
			h = bCenter.preciseY() / pSize.preciseHeight();
		}

		storeRelativePosition(w, h);
	}

	private void storeRelativePosition(double w, double h) {
		LegendProperties legendProperties = getProperties();
		PrecisionPoint position = legendProperties.getRelativePosition();
		if (position.preciseX() != w || position.preciseY() != h) {
			legendProperties.setRelativePosition(position.setPreciseLocation(w, h));
		}
	}

	private Cartesian3DGraph getXYZGraph() {
		return (Cartesian3DGraph) getGraph();
	}

	private CanvasSWT getCanvas() {
		return getXYZGraph().getCanvas();
	}

	//--- User interaction ---------------------------------------------------------------------------------------------

	private Point lastDragPoint = null;

	private void registerDragListeners() {
		final CanvasSWT canvas = getCanvas();

		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A drag starts only for a left press inside a visible legend; otherwise
				// lastDragPoint stays null and moves are ignored.
				if (e.button == BUTTON_LEFT && getProperties().isVisible() && getBounds().contains(e.x, e.y)) {
					lastDragPoint = new Point(e.x, e.y);
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
				lastDragPoint = null;
			}
		});

		canvas.addListener(SWT.MouseMove, e -> {
			if (lastDragPoint != null) {
				if (canvas.getClientArea().contains(e.x, e.y)) {
					// Only move the component (and possibly reset relative position) within canvas bounds
					translate(e.x - lastDragPoint.x, e.y - lastDragPoint.y);
					repaint();
				}
				// Updated even when the pointer is outside the canvas, so on return the legend
				// moves only by the motion since that event instead of jumping.
				lastDragPoint = new Point(e.x, e.y);

				// Ensure series at underlying position will not be selected
				e.type = SWT.None;
			}
		});
	}

	private static org.eclipse.draw2d.geometry.Rectangle toDraw2D(Rectangle swt) {
		return new org.eclipse.draw2d.geometry.Rectangle(swt.x, swt.y, swt.width, swt.height);
	}
}
