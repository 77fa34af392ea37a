/*
 * Mouse and keyboard panning for a GraphFigure. A press inside the plot area stores a snapshot of
 * the range state from getStatus and the start point. Each drag event passes the pixel delta since
 * the previous event to the subclass's pan(dx, dy, clientArea), and then moves the start point
 * forward. Release pushes the snapshot onto the zoom history and clears the drag state. Escape
 * reapplies the snapshot, Ctrl or Shift limit movement to one axis, a double-click centers the
 * view, and Backspace steps back through the history.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphFigureTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public abstract class GraphPanTool extends GraphFigureTool<GraphFigure> {

	private final RangeHistoryManager zoomHistory;

	/**
	 * These initializers run during construction, before any subclass fields are set, so overrides
	 * of getCursorEnabled or getCursorDisabled must not depend on those fields.
	 */
	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();

	public GraphPanTool(final GraphFigure graph, final RangeHistoryManager zoomHistory) {
		super(graph);
		this.zoomHistory = zoomHistory;
	}

	@Override
	public void enabled() {
		graph.addKeyListener(keyListener);
		graph.addMouseListener(mouseListener);
		graph.addMouseMotionListener(mouseMotionListener);
		if (cursorEnabled != null)
			plotArea.setCursor(cursorEnabled);
	}

	@Override
	public void disabled() {
		graph.removeKeyListener(keyListener);
		graph.removeMouseListener(mouseListener);
		graph.removeMouseMotionListener(mouseMotionListener);
		if (cursorEnabled != null)
			plotArea.setCursor(cursorDisabled);
	}

	private Point start = null;
	private Set<RangeStatus<?>> status = null;

	/**
	 * Undoes a drag in progress by reapplying the ranges captured when it began. It does nothing
	 * when no snapshot exists.
	 */
	private void reset() {
		if (status == null)
			return;
		for (RangeStatus<?> s : status)
			s.apply();
		start = null;
		status = null;
	}

	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_HAND);
	}

	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if (cursor == null)
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		return cursor;
	}

	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	private final Rectangle clientArea = new Rectangle();

	public void pan(final int dx, final int dy) {
		pan(dx, dy, true, true);
	}

	/**
	 * Ctrl keeps only dx and Shift keeps only dy; holding both keeps both. For example, with Ctrl
	 * held a drag of (30, 12) becomes (30, 0). A zero result skips the subclass call.
	 */
	private void pan(final int ddx, final int ddy, final boolean panX, final boolean panY) {
		final int dx = panX ? ddx : 0;
		final int dy = panY ? ddy : 0;
		if (dx != 0 || dy != 0)
			pan(dx, dy, plotArea.getClientArea(clientArea));
	}

	/**
	 * Pushes the current state before moving so that centering can be undone. With a client center
	 * of (200,150) and a click at (250,100), the subclass receives dx=-50 and dy=50.
	 */
	public void center(int x, int y) {
		if (zoomHistory != null)
			zoomHistory.push(getStatus());
		final Point center = plotArea.getClientArea(clientArea).getCenter();
		final int dx = center.x - x;
		final int dy = center.y - y;
		pan(dx, dy);
	}

	private final MouseListener mouseListener = new MouseListener() {
		@Override
		public void mousePressed(MouseEvent me) {
			if (me.button != 1 || !inPlotarea(me))
				return;
			status = getStatus();
			start = me.getLocation();
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.button != 1)
				return;
			if (start == null)
				return;
			// The history receives the state from before the drag, so goBack restores the view as
			// it was when the button was pressed.
			if (zoomHistory != null)
				zoomHistory.push(status);
			final int dx = me.x - start.x;
			final int dy = me.y - start.y;
			if (ctrlPressed || shiftPressed)
				pan(dx, dy, ctrlPressed, shiftPressed);
			else
				pan(dx, dy);
			start = null;
			status = null;
		}

		@Override
		public void mouseDoubleClicked(MouseEvent me) {
			if (me.button != 1)
				return;
			if (!inPlotarea(me))
				return;
			center(me.x, me.y);

		}
	};

	private final MouseMotionListener mouseMotionListener = new MouseMotionListener.Stub() {
		@Override
		public void mouseDragged(MouseEvent me) {
			// When no press was recorded, the first drag event inside the plot area takes the
			// snapshot and only sets the start point, without panning.
			if (start == null) {
				if (!inPlotarea(me))
					return;
				status = getStatus();
			} else {
				final int dx = me.x - start.x;
				final int dy = me.y - start.y;
				if (ctrlPressed || shiftPressed)
					pan(dx, dy, ctrlPressed, shiftPressed);
				else
					pan(dx, dy);
			}
			// Moving the start point each time keeps dx and dy incremental, so the ranges are not
			// shifted twice.
			start = me.getLocation();
		}

	};

	/**
	 * These flags are kept up to date by keyListener and read by both mouse listeners.
	 */
	private boolean ctrlPressed = false;
	private boolean shiftPressed = false;

	private final KeyListener keyListener = new KeyListener() {
		@Override
		public void keyPressed(KeyEvent ke) {
			switch (ke.keycode) {
			case SWT.ESC:
				reset();
				ke.consume();
				break;
			case SWT.SHIFT:
				shiftPressed = true;
				ke.consume();
				break;
			case SWT.CONTROL:
				ctrlPressed = true;
				ke.consume();
				break;
			case SWT.BS:
				// The key is consumed only when a history exists.
				if (zoomHistory != null) {
					zoomHistory.goBack();
					ke.consume();
				}
			default:
				break;
			}
		}

		@Override
		public void keyReleased(KeyEvent ke) {
			switch (ke.keycode) {
			case SWT.SHIFT:
				shiftPressed = false;
				ke.consume();
				break;
			case SWT.CONTROL:
				ctrlPressed = false;
				ke.consume();
				break;
			default:
				break;
			}
		}
	};
	
	protected abstract void pan(int dx, int dy, Rectangle clientArea);

	protected abstract ImmutableSet<RangeStatus<?>> getStatus();
	
	/**
	 * Adds a shifted copy of range to newRanges. The shift is deltaPx converted into domain units
	 * by the range's converter and subtracted from both ends: a domain of [0,100] with a converted
	 * delta of 10 becomes [-10,90]. Ranges without a domain add nothing.
	 */
	protected static void saveRangeStatus(final Set<RangeStatus<DoubleRange>> newRanges,
			final IRangeManager<DoubleRange, ? extends ConverterCont> range, final int deltaPx,
			final IntRange pxRange) {
		if (newRanges.contains(range))
			return;
		DoubleRange domain = range.getDomain();
		ConverterCont converter = range.getConverter();
		if (domain != null) {
			double delta = converter.pixelToLength(domain, deltaPx, pxRange);
			double start = domain.start - delta;
			double end = domain.end - delta;
			newRanges.add(new RangeStatus<>(range, new DoubleRange(start, end)));
		}
	}
}
