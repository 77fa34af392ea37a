/*
 * Lets a user pick elements of each series of a 3D chart by double-clicking, and clear the picks
 * with Escape. enabled() attaches a mouse and a key listener to the chart's AWT canvas and sets a
 * crosshair cursor, and disabled() detaches them. A double click becomes a view ray through
 * TrackingSupport, and each series returns the elements along that ray. A plain double click
 * replaces each series' selection; with Ctrl held it toggles the hit elements instead. Selection
 * changes run on the SWT UI thread, and the caller waits for them.
 */
package eu.zenladex.gui.plot.xyz;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.GraphTool;
import eu.zenladex.gui.plot.xyz.utils.TrackingSupport;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.canvas.CanvasAWT;
import org.jzy3d.plot3d.rendering.view.View;

public class XYZSelectionTool<E> extends GraphTool<AXYZGraph<?>> {
	private final CanvasAWT canvas;
	/**
	 * Both cursor fields are set by overridable methods while the field initializers run, so an
	 * override must not read subclass fields, which are still unset at that point.
	 */
	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();
	private final Iterable<? extends AXYZSeries<?, E, ?>> series;

	protected Cursor getCursorEnabled() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	protected Cursor getCursorDisabled() {
		return Cursor.getDefaultCursor();
	}

	/**
	 * Falls back to the AWT default cursor when getCursorDisabled() returns null, so
	 * cursorDisabled is never null.
	 */
	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if(cursor == null) {
			cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		}
		return cursor;
	}

	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent me) {
			// Even click counts only: a double click fires, a triple click does not, and a fourth
			// click fires again.
			if(me.getClickCount() % 2 == 0) {
				int x = me.getX();
				int y = me.getY();
				int xx = x;
				// Flips y so it counts from the bottom of the canvas; e.g. a click at y = 100 on a
				// 400-pixel canvas gives yy = 300.
				int yy = canvas.getHeight() - y;
				View view = graph.jzyChart.getView();
				Coord3d[] coords = TrackingSupport.getViewDirection(view, xx, yy);
				Coord3d start = coords[0];
				Coord3d end = coords[1];

				if(me.isControlDown()) {
					selectPointAdding(xx, yy, start, end);
				} else {
					selectPointReplacing(xx, yy, start, end);
				}
			}
		}
	};

	private final KeyListener keyController = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			if(keyCode == KeyEvent.VK_ESCAPE) {
				resetSelection();
				e.consume();
			}
		}
	};

	public XYZSelectionTool(AXYZGraph<? extends AXYZSeries<?, E, ?>> graph) {
		super(graph);

		this.series = graph.getSeries();
		this.canvas = (CanvasAWT) graph.jzyChart.getCanvas();
	}

	@Override
	public void enabled() {
		canvas.addMouseListener(mouseListener);
		canvas.addKeyListener(keyController);
		if(cursorEnabled != null) {
			canvas.setCursor(cursorEnabled);
		}
	}

	@Override
	public void disabled() {
		canvas.removeMouseListener(mouseListener);
		canvas.removeKeyListener(keyController);
		if(cursorEnabled != null) {
			canvas.setCursor(cursorDisabled);
		}
	}

	protected void selectPointReplacing(int x, int y, Coord3d start, Coord3d end) {
		for(AXYZSeries<?, E, ?> s : series) {
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, start, end));
			// No current Display means this is not the SWT UI thread, so the update goes through
			// syncExec, which runs it there and waits for it to finish.
			if(Display.getCurrent() == null) {
				Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(elements));
			} else {
				s.getSelectionProvider().setSelection(elements);
			}

		}
	}

	protected void selectPointAdding(int x, int y, Coord3d start, Coord3d end) {
		for(AXYZSeries<?, E, ?> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, start, end));

			Set<E> oldElements = s.getSelectionProvider().getSelection();

			// Toggles the hits: those already selected are dropped and new ones are added. E.g.
			// old {a, b} and hits {b, c} give intersection {b}, union {a, b, c}, result {a, c}.
			Set<E> deselected = Sets.intersection(oldElements, newElements);

			Set<E> union = Sets.union(oldElements, newElements);

			Sets.SetView<E> difference = Sets.difference(union, deselected);
			if(Display.getCurrent() == null) {
				Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(difference));
			} else {
				s.getSelectionProvider().setSelection(difference);
			}
		}
	}

	protected void resetSelection() {
		for(AXYZSeries<?, E, ?> s : series) {
			if(Display.getCurrent() == null) {
				Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(ImmutableSet.of()));
			} else {
				s.getSelectionProvider().setSelection(ImmutableSet.of());
			}
		}
	}
}
