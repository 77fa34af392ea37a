package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.ISketchFigure;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Class implementing the behavior for a tool, where the "anchor" point is fixed and the "temporary" follows moves of mouse
 * events.<br>
 * This kind of tool is used for rectangles, ellipses, lines, etc., for which only the two-points need to be known.<br>
 * Manage the events and trigger the rendering of the "{@link Figure}s"<br>
 * <br>
 *
 */
public abstract class AFigurePaintTool extends ASketchTool {

	/**
	 * An x of -1 marks "no anchor"; reset() sets it and mouseUp then commits nothing.
	 */
	private final Point anchor = new Point(-1, -1);
	private final Point temp = new Point(-1, -1);
	private boolean dragInProgress = false;
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDown(final MouseEvent e) {
			if (e.button != 1)
				return;
			if (dragInProgress)
				return;

			dragInProgress = true;
			anchor.x = e.x;
			anchor.y = e.y;
		}

		@Override
		public void mouseUp(final MouseEvent e) {
			// A release of any button other than the left cancels the figure in progress, even
			// mid-drag.
			if (e.button != 1) {
				/* any other button -> cancel */
				getLayer().clearTempFigure();
				reset();
				return;
			}
			if (!dragInProgress)
				return;

			/* main case -> end sequence by rendering the figure if there was no problem */

			dragInProgress = false;
			// disable() may have reset the anchor during the drag, so no figure is committed then.
			if (anchor.x == -1)
				return;

			getLayer().commitTempFigure();
		}
	};
	private final MouseMoveListener dragListener = new MouseMoveListener() {
		@Override
		public void mouseMove(final MouseEvent e) {
			if (!dragInProgress)
				return;

			temp.x = e.x;
			temp.y = e.y;

			// Each move builds a new figure that replaces the temporary one, so only the latest
			// shape stays visible until it is committed.
			getLayer().setTempFigure(createFigure(anchor.x, anchor.y, temp.x, temp.y, getSettings()));
		}
	};

	protected AFigurePaintTool(final ASketchLayer<?> layer) {
		super(layer);
	}

	/**
	 * Create a figure, described by its 2 points and settings
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param settings
	 * @return the new figure.
	 */
	protected abstract Figure createFigure(int x1, int y1, int x2, int y2, SketchToolSettings settings);

	@Override
	public final void enable() {
		reset();
		getCanvas().addMouseListener(mouseListener);
		getCanvas().addMouseMoveListener(dragListener);
	}

	@Override
	public final void disable() {
		reset();
		getCanvas().removeMouseListener(mouseListener);
		getCanvas().removeMouseMoveListener(dragListener);
	}

	/**
	 * Only anchor.x is set to -1, because every check of the anchor looks at x alone.
	 */
	private void reset() {
		anchor.x = -1;
		dragInProgress = false;
	}

	/**
	 * POJO storing the 2 points of this tool, and offering a method to render it
	 * 
	 *
	 */
	public static abstract class Figure implements ISketchFigure {
		private final int x1;
		private final int y1;
		private final int x2;
		private final int y2;
		private final SketchToolSettings settings;

		/**
		 * Callback to implement with the swing rendering of that figure, it is already delimited in bounds and initialized with the
		 * right point coordinates.
		 * 
		 * @param g
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 * @param settings
		 */
		protected abstract void render(Graphics2D g, int x1, int y1, int x2, int y2, SketchToolSettings settings);

		protected Figure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.settings = settings;
		}

		@Override
		public final Rectangle getBounds() {
			return computeBounds(x1, y1, x2, y2, settings);
		}

		@Override
		public final void render(final Graphics2D g, final int xOffset, final int yOffset) {
			g.setStroke(settings.getStroke());
			render(g, x1 + xOffset, y1 + yOffset, x2 + xOffset, y2 + yOffset, settings);
		}

		/**
		 * Grows the two-point box by half the line width, rounded up, on every side, so the stroke
		 * fits inside the bounds. Example: width 3 gives halfWidth 2, so each side moves out 2 and
		 * the size grows by 4.
		 */
		protected Rectangle computeBounds(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {

			Rectangle rect = toRectangle(x1, y1, x2, y2);
			int halfWidth = (int) Math.ceil(settings.getLineWidth() / 2.0);
			int width = 2 * halfWidth;
			rect.x -= halfWidth;
			rect.y -= halfWidth;
			rect.width += width;
			rect.height += width;
			return rect;
		}

		public static Rectangle toRectangle(final int x1, final int y1, final int x2, final int y2) {
			// The +1 makes both end points count: equal points give a 1x1 rectangle, not an empty
			// one.
			return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
		}
	}
}
