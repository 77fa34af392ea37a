/*
 * Shows a magnified copy of a sequence graph in a small overlay window that follows the mouse.
 * While the pointer is over the graph, each move centres a window on it that is five domain units
 * wide in pixels, is kept inside the plot area and is marked with a translucent marquee. An
 * overlay shell holding a cloned graph is placed above that window, and its scale is fixed to the
 * same domain interval. The marquee and overlay are created lazily and cleared to null by the
 * reset methods. When the pointer leaves the graph for the overlay, the overlay stays open until
 * the cursor leaves it too; otherwise both are removed.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.templates.GraphFigureTool;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an enlarged copy of the graph around the mouse position in an overlay
 * shell, where the user can select elements.
 *
 */
public class SequenceGraphFocusTool extends GraphFigureTool<SequenceGraph<?, ?>> {

	private final static int FOCUS_BORDER = 4;

	/**
	 * Popup that hosts the cloned graph; focus is assigned only in createContent, so focus(int,
	 * int) needs the content to have been created first.
	 */
	private class FocusOverlayShell extends OverlayShell {

		private final static int DEACTIVATE_ALPHA = 128;
		private final static int WIDTH = 400;
		private final static int HEIGHT = 60;
		private final SequenceGraph<?, ?> graph;

		private SequenceGraph<?, ?> focus;

		protected FocusOverlayShell(SequenceGraph<?, ?> graph) {
			super(graph.getCanvas().getShell(), WIDTH, HEIGHT, false);
			this.graph = graph;
		}

		protected void createHeader(Shell shell) {
			// Don't create header
		}

		/**
		 * The overlay and marquee are torn down only while closing on deactivation is armed;
		 * mouseEntered disarms it, so focus moving back to the original canvas keeps the overlay
		 * open.
		 */
		@Override
		protected void deactivate() {
			super.deactivate();
			if (getCloseOnDeactivate()) {
				resetFocusShell();
				resetFocusMarquee();
			}
		}

		protected int getAlphaDeactivate() {
			return DEACTIVATE_ALPHA;
		}

		protected void createContent(Composite parent) {
			Composite container = new Composite(parent, SWT.NONE);
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			container.setLayout(new FillLayout());
			focus = cloneGraph(container, graph);
		}

		/**
		 * Converts the pixel columns to domain values with the original graph's converter and
		 * domain over its plot client area, then fixes the clone's scale to exactly that interval.
		 */
		private void focus(int startPx, int endPx) {
			Rectangle area = graph.getPlotArea().getClientArea();
			SequenceConverter conv = graph.getRangeManager().getConverter();
			IntRange range = new IntRange(area.x, area.right());
			DoubleRange dom = graph.getRangeManager().getDomain();
			double min = conv.pixelToValue(dom, startPx, range);
			double max = conv.pixelToValue(dom, endPx, range);
			// Set scale
			focus.getProperties().setScaleAuto(false);
			focus.getProperties().setScaleMin(min);
			focus.getProperties().setScaleMax(max);
		}

		private void forcePosition(Point position) {
			setShellLocation(position);
		}

		private void forceClose() {
			closeShell();
		}

		private void forceFocusShell() {
			setShellFocus();
		}

		private void forceCloseOnDeactivate(boolean closeOnDeactivate) {
			setCloseOnDeactivate(closeOnDeactivate);
		}

		private boolean inFocusShell(int x, int y) {
			return getShellBounds().contains(x, y);
		}

	}

	/**
	 * Translucent grey block marking the magnified window; painting errors are reported instead of
	 * being thrown into the draw loop.
	 */
	private static class MarqueeRectangleFigure extends Figure {

		@Override
		public final void paint(Graphics graphics) {
			try {
				super.paint(graphics);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}

		@Override
		protected void paintFigure(Graphics graphics) {
			Rectangle bounds = getBounds().getCopy();
			// Drawing is shifted to the figure's location so the points below are relative to its
			// top-left corner.
			graphics.translate(getLocation());
			graphics.setForegroundColor(ColorConstants.gray);
			graphics.setBackgroundColor(ColorConstants.gray);
			graphics.setAlpha(128);
			graphics.setLineStyle(Graphics.LINE_SOLID);
			graphics.setLineWidth(4);
			// Two triangles are drawn and filled, top-left/top-right/bottom-right and then
			// top-left/bottom-left/bottom-right, which together cover the whole rectangle.
			int[] points = new int[6];
			points[0] = 0;
			points[1] = 0;
			points[2] = bounds.width - 1;
			points[3] = 0;
			points[4] = bounds.width - 1;
			points[5] = bounds.height;
			graphics.drawPolyline(points);
			graphics.fillPolygon(points);
			points[0] = 0;
			points[1] = 0;
			points[2] = 0;
			points[3] = bounds.height;
			points[4] = bounds.width - 1;
			points[5] = bounds.height;
			graphics.drawPolyline(points);
			graphics.fillPolygon(points);
		}
	}

	private IFigure marquee = null;
	private FocusOverlayShell focusShell = null;

	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();

	/**
	 * Stays registered while the tool is enabled and adds or removes the per-move listener, so
	 * focus areas are computed only while the pointer is over the graph.
	 */
	private final MouseMotionListener.Stub listener = new MouseMotionListener.Stub() {
		@Override
		public void mouseEntered(MouseEvent me) {
			if (focusShell != null)
				focusShell.forceCloseOnDeactivate(false);
			graph.addMouseMotionListener(mouseMotionListener);
			graph.getCanvas().setFocus();
		}

		@Override
		public void mouseExited(MouseEvent me) {
			graph.removeMouseMotionListener(mouseMotionListener);

			// Converted to display coordinates because the overlay's bounds are compared in
			// display space.
			Point position = SwtUtils.getDisplay().map(graph.getCanvas(), null, me.x, me.y);
			if (focusShell == null || !focusShell.inFocusShell(position.x, position.y)) {
				resetFocusShell();
				resetFocusMarquee();
			} else {
				focusShell.forceCloseOnDeactivate(true);
				focusShell.forceFocusShell();
				Display display = focusShell.getShell().getDisplay();
				// Display-wide filter that removes itself and deactivates the overlay once the
				// cursor leaves the overlay's bounds. Because closing was armed just above, that
				// deactivation closes the overlay. If the overlay is already gone, the filter
				// returns early and stays registered.
				display.addFilter(SWT.MouseMove, new Listener() {
					@Override
					public void handleEvent(Event event) {
						if (focusShell == null)
							return;
						if (!focusShell.getShell().getBounds().contains(display.getCursorLocation())) {
							display.removeFilter(SWT.MouseMove, this);
							focusShell.deactivate();
						}
					}
				});
			}
		}
	};

	private final MouseMotionListener mouseMotionListener = new MouseMotionListener.Stub() {

		// Reused on every move to avoid allocating per event.
		private final Rectangle boundsRectangle = new Rectangle();
		private final org.eclipse.draw2d.geometry.Point start = new org.eclipse.draw2d.geometry.Point();
		private final org.eclipse.draw2d.geometry.Point end = new org.eclipse.draw2d.geometry.Point();

		@Override
		public void mouseMoved(MouseEvent me) {
			computeFocusArea(me);
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			computeFocusArea(me);
		}

		private void computeFocusArea(MouseEvent me) {
			// Cleared on every move, so the marquee disappears while the pointer is outside the
			// plot area, although the overlay stays where it was.
			resetFocusMarquee();
			if (!inPlotarea(me)) {
				return;
			}
			int focusLenght = computeFocusLenght();
			start.setLocation(me.x - focusLenght / 2, plotAreaBounds.y());
			end.setLocation(me.x + focusLenght / 2, plotAreaBounds.bottom() - 1);
			// Keeps the window inside the plot area. With a plot from x=50 to 550 and a length of
			// 100, a mouse at 70 gives a start of 20, which is moved to 50..150. A mouse at 530
			// gives an end of 580, so the window becomes 450..550.
			if (!inPlotarea(start)) {
				start.setX(plotAreaBounds.x());
				end.setX(start.x + focusLenght);
			} else if (!inPlotarea(end)) {
				end.setX(plotAreaBounds.right());
				start.setX(end.x - focusLenght);
			}
			Rectangle bounds = Utils.setRectangleBounds(boundsRectangle, start, end);
			// A null result skips both the marquee and the overlay update for this move.
			if (bounds != null) {
				getMarquee().setBounds(bounds);
				perform(bounds);
			}
		}

	};

	/**
	 * Pixel width of five domain units across the plot's client area.
	 */
	private int computeFocusLenght() {
		SequenceConverter conv = graph.getRangeManager().getConverter();
		DoubleRange dom = graph.getRangeManager().getDomain();
		IntRange range = new IntRange(plotArea.getClientArea().x, plotArea.getClientArea().right());
		return (int) conv.lengthToPixel(dom, 5.0, range);
	}

	protected void perform(Rectangle selection) {
		int start = selection.x;
		int end = selection.right();
		// Centres the 400-px-wide overlay on the window and puts its top 40 px above the window's
		// top. For a selection at x 100..200, the left edge is 150 - 200 = -50 in canvas
		// coordinates.
		int xCenter = (end + start) / 2 - FocusOverlayShell.WIDTH / 2;
		int yCenter = (selection.y - FocusOverlayShell.HEIGHT + 20);// Invers :
																	// high
																	// value ->
																	// low
																	// pixels
		Point position = SwtUtils.getDisplay().map(graph.getCanvas(), null, xCenter, yCenter);
		// The first call opens the overlay; later calls only move it and update its scale.
		getFocusShell(position).focus(start, end);
	}

	public SequenceGraphFocusTool(SequenceGraph<?, ?> graph) {
		super(graph);
	}

	@Override
	public void enabled() {
		enableMouseListeners();
		enableCursor();
	}

	protected void enableCursor() {
		if (cursorEnabled != null) {
			plotArea.setCursor(cursorEnabled);
		}
	}

	@Override
	public void disabled() {
		disableMouseListeners();
		resetFocusMarquee();
		resetFocusShell();
		disableCursor();
	}

	protected final void enableMouseListeners() {
		graph.addMouseMotionListener(listener);
	}

	protected final void disableMouseListeners() {
		graph.removeMouseMotionListener(listener);
		graph.removeMouseMotionListener(mouseMotionListener);
	}

	protected void disableCursor() {
		if (cursorEnabled != null) {
			plotArea.setCursor(cursorDisabled);
		}
	}

	private IFigure getMarquee() {
		if (marquee == null) {
			marquee = new MarqueeRectangleFigure();
			plotArea.add(marquee);
		}
		return marquee;
	}

	/**
	 * After opening, focus goes back to the original canvas so mouse tracking continues there.
	 */
	private FocusOverlayShell getFocusShell(Point position) {
		if (focusShell == null) {
			focusShell = new FocusOverlayShell(graph);
			focusShell.openShell(position);
			graph.getCanvas().setFocus();
		} else {
			focusShell.forcePosition(position);
		}
		return focusShell;
	}

	/**
	 * Fields are nulled so the next lazy getter builds a fresh marquee or overlay.
	 */
	protected void resetFocusMarquee() {
		if (marquee != null) {
			plotArea.remove(marquee);
		}
		marquee = null;
	}

	protected void resetFocusShell() {
		if (focusShell != null) {
			focusShell.forceClose();
		}
		focusShell = null;
	}

	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	/**
	 * Runs from a field initializer, before any subclass fields are set, so an override of
	 * getCursorDisabled cannot rely on its own fields; a null result falls back to an arrow
	 * cursor.
	 */
	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if (cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}

	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	/**
	 * The clone shares the content, selection and graph providers and the input of the original,
	 * so a click in the magnified view changes the original's selection. Focus is briefly handed
	 * to the original canvas with closing disarmed, so any deactivation caused by that focus
	 * change does not close the overlay. Closing is then re-armed and focus returned to the clone.
	 */
	protected SequenceGraph cloneGraph(Composite parent, SequenceGraph original) {
		SequenceGraph cloned = new SequenceGraph(parent);
		cloned.setContentProvider(original.getContentProvider());
		cloned.setSelectionProvider(original.getSelectionProvider());
		cloned.setGraphProvider(original.getGraphProvider());
		cloned.setInput(original.getInput());
		new SequenceGraphSelectionTool(cloned) {
			@Override
			protected void selectPointReplacing(org.eclipse.draw2d.geometry.Point location, Rectangle clientArea) {
				super.selectPointReplacing(location, clientArea);
				focusShell.forceCloseOnDeactivate(false);
				original.getCanvas().setFocus();
				focusShell.forceCloseOnDeactivate(true);
				cloned.getCanvas().setFocus();
			}

		}.enable();
		return cloned;
	}

}
