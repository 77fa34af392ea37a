/*
 * Shows a magnified view of a sequence graph under the pointer. While the pointer moves over the
 * plot area, a translucent marquee of fixed domain width follows it, and an overlay shell above
 * the marquee holds a clone of the graph scaled to the marquee's span. Entering the graph starts
 * motion tracking. Each move rebuilds the marquee, and perform() opens or moves the overlay, then
 * sets the clone's scale through focus(). Leaving the graph stops tracking and closes everything,
 * unless the pointer went into the overlay; in that case a display filter deactivates the overlay
 * once the pointer leaves it. The marquee and focusShell fields are created lazily and cleared by
 * the reset methods.
 */
package eu.zenladex.gui.plot.sequence;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.GraphFigureTool;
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
 * Instances stay passive until enabled() registers the entry and exit listener. disabled() removes
 * both listeners and tears down the marquee and the overlay.
 */
public class SequenceGraphFocusTool extends GraphFigureTool<SequenceGraph<?, ?>> {
	
	/**
	 * Overlay Shell containing the focus plot.
	 */
	private class FocusOverlayShell extends OverlayShell {
		
		/**
		 * opacity when not in use
		 */
		private static final int DEACTIVATE_ALPHA = 128;
		/**
		 * width of the overlay shell containing the focus plot
		 */
		private static final int WIDTH = 400;
		/**
		 * height of the overlay shell containing the focus plot
		 */
		private static final int HEIGHT = 60;
		
		/**
		 * The graph being magnified; focus() reads its plot area, converter and domain on every
		 * call to map marquee pixels back to domain values.
		 */
		private final SequenceGraph<?, ?> graph;
		/**
		 * the clone of the {@link SequenceGraph} that enable the zoom in it
		 */
		private SequenceGraph<?, ?> focus;
		
		/**
		 * Focus shell
		 * 
		 * @param graph
		 */
		protected FocusOverlayShell(SequenceGraph<?, ?> graph) {
			// Parented to the shell holding the graph canvas, with the fixed WIDTH by HEIGHT size.
			super(graph.getCanvas().getShell(), WIDTH, HEIGHT, false);
			// data
			this.graph = graph;
		}
		
		@Override
		protected void createHeader(Shell shell) {
			// nothing
		}
		
		@Override
		protected void deactivate() {
			super.deactivate();
			// Closing happens only when close-on-deactivate is set, which mouseExited does when
			// the pointer goes into the overlay; while the pointer is on the graph the flag is
			// false, so losing focus keeps the overlay open.
			if (getCloseOnDeactivate()) {
				resetFocusShell();
				resetFocusMarquee();
			}
		}
		
		@Override
		protected int getAlphaDeactivate() {
			return DEACTIVATE_ALPHA;
		}
		
		@Override
		protected void createContent(Composite parent) {
			Composite container = new Composite(parent, SWT.NONE);
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			container.setLayout(new FillLayout());
			// The clone fills the whole overlay through FillLayout; focus() dereferences this
			// field, so it relies on the content having been created first.
			focus = cloneGraph(container, graph);
		}
		
		/**
		 * Change the focus
		 * 
		 * @param startPx
		 * @param endPx
		 */
		private void focus(int startPx, int endPx) {
			Rectangle area = graph.getPlotArea().getClientArea();
			ConverterSequenceCategory conv = (ConverterSequenceCategory) graph.getRangeManager().getConverter();
			// The pixel frame spans the client area horizontally, e.g. x=10 and width 300 give 10
			// to 310, the same frame the marquee coordinates are measured in.
			IntRange range = new IntRange(area.x, area.right());
			DoubleRange dom = graph.getRangeManager().getDomain();
			
			// Both marquee edges go through the graph's own converter and domain, so the clone
			// covers exactly the marked domain span.
			double min = conv.pixelToValue(dom, startPx, range);
			double max = conv.pixelToValue(dom, endPx, range);
			
			// Auto scaling is switched off on the clone before the explicit bounds are set; each
			// setter fires its own property change.
			focus.getProperties().setScaleAuto(false);
			focus.getProperties().setScaleMin(min);
			focus.getProperties().setScaleMax(max);
		}
		
		/**
		 * move the shell to <str>position</str>
		 * @param position
		 */
		private void forcePosition(Point position) {
			setShellLocation(position);
		}

		/**
		 * close the shell
		 */
		private void forceClose() {
			closeShell();
		}

		private void forceFocusShell() {
			setShellFocus();
		}

		/**
		 * set {@link FocusOverlayShell#closeOnDeactivate}
		 * @param closeOnDeactivate
		 */
		private void forceCloseOnDeactivate(boolean closeOnDeactivate) {
			setCloseOnDeactivate(closeOnDeactivate);
		}

		/**
		 * returns true if (x, y) is in the focus shell
		 * @param x
		 * @param y
		 * @return
		 */
		private boolean inFocusShell(int x, int y) {
			// Shell bounds are in display coordinates, so callers must map canvas points to the
			// display first, as mouseExited does.
			return getShellBounds().contains(x, y);
		}
		
	}
	
	/**
	 * marquee used to select area.
	 */
	private static class MarqueeRectangleFigure extends Figure {
		
		@Override
		public final void paint(Graphics graphics) {
			// Any exception while painting is reported instead of leaving the paint cycle.
			try {
				super.paint(graphics);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
		
		@Override
		protected void paintFigure(Graphics graphics) {
			Rectangle bounds = getBounds().getCopy();
			
			// Translating by the figure location lets the triangles below use local coordinates
			// starting at 0,0.
			graphics.translate(getLocation());
			graphics.setForegroundColor(ColorConstants.gray);
			graphics.setBackgroundColor(ColorConstants.gray);
			// Half-transparent gray keeps the plot visible under the marquee.
			graphics.setAlpha(128);
			graphics.setLineStyle(SWT.LINE_SOLID);
			graphics.setLineWidth(FOCUS_BORDER);

			// top
			int points[] = new int[6];
			// Upper-right triangle through the top-left, top-right and bottom-right corners,
			// outlined and then filled.
			points[0] = 0;
			points[1] = 0;
			points[2] = bounds.width - 1;
			points[3] = 0;
			points[4] = bounds.width - 1;
			points[5] = bounds.height;
			graphics.drawPolyline(points);
			graphics.fillPolygon(points);
			// bottom
			points[0] = 0;
			// Lower-left triangle through the top-left, bottom-left and bottom-right corners; e.g.
			// a 40 by 60 marquee uses (0,0), (39,0), (39,60) and (0,60), and the two triangles
			// together cover it.
			points[1] = 0;
			points[2] = 0;
			points[3] = bounds.height;
			points[4] = bounds.width - 1;
			points[5] = bounds.height;
			graphics.drawPolyline(points);
			graphics.fillPolygon(points);
		}
		
	}

	
	/**
	 * Outline width of the marquee in pixels.
	 */
	private static final int FOCUS_BORDER = 4;
	
	/**
	 * rectangle showing the selection size
	 */
	private IFigure marquee = null;

	private FocusOverlayShell focusShell = null;

	private final Cursor cursorEnabled = getCursorEnabled();
	/**
	 * Both cursors are created with the tool; a subclass whose getCursorDisabled returns null gets
	 * an arrow instead.
	 */
	private final Cursor cursorDisabled = safeGetCursorDisabled();
	
	/**
	 * listener permitting set focus for keyboard interaction
	 */
	private final MouseMotionListener.Stub listener = new MouseMotionListener.Stub() {
		@Override
		public void mouseEntered(MouseEvent me) {
			// Back on the graph, the overlay must survive losing focus, so its close-on-deactivate
			// flag is cleared.
			if (focusShell != null) {
				focusShell.forceCloseOnDeactivate(false);
			}
			// Marquee tracking runs only while the pointer is over the graph and is removed again
			// in mouseExited.
			graph.addMouseMotionListener(mouseMotionListener);
			graph.getCanvas().setFocus();
		}
		@Override
		public void mouseExited(MouseEvent me) {
			graph.removeMouseMotionListener(mouseMotionListener);
			// The exit point is mapped from canvas to display coordinates so it can be tested
			// against the overlay bounds.
			Point position = SwtUtils.getDisplay().map(graph.getCanvas(), null, me.x, me.y);
			// No overlay, or the pointer left somewhere else: both the overlay and the marquee are
			// removed.
			if (focusShell == null || !focusShell.inFocusShell(position.x, position.y)) {
				resetFocusShell();
				resetFocusMarquee();
			} else {
				// focus shell
				focusShell.forceCloseOnDeactivate(true);
				// The pointer moved into the overlay, which takes focus and will now close when
				// deactivated.
				focusShell.forceFocusShell();
				Display display = focusShell.getShell().getDisplay();
				// This filter sees every mouse move on the display; once the cursor is outside the
				// overlay it removes itself and deactivates the overlay, which closes unless
				// re-entering the graph has cleared the flag.
				display.addFilter(SWT.MouseMove, new Listener() {
					@Override
					public void handleEvent(Event event) {
						if (focusShell != null && !focusShell.getShell().getBounds().contains(display.getCursorLocation())) {
							display.removeFilter(SWT.MouseMove, this);
							focusShell.deactivate();
						}
					}
				});
			}
		}
	};
	
	/**
	 * listener permitting to select the area to focus
	 */	
	private final MouseMotionListener mouseMotionListener = new MouseMotionListener.Stub() {
		
		// Scratch objects reused on every event, so a mouse move allocates no new geometry.
		private final org.eclipse.draw2d.geometry.Rectangle boundsRectangle = new org.eclipse.draw2d.geometry.Rectangle();
		private final org.eclipse.draw2d.geometry.Point start = new org.eclipse.draw2d.geometry.Point();
		private final org.eclipse.draw2d.geometry.Point end = new org.eclipse.draw2d.geometry.Point();

		@Override
		public void mouseMoved(MouseEvent me) {
			// compute the focus area
			computeFocusArea(me);
		}
		
		@Override
		public void mouseDragged(MouseEvent me) {
			// compute the focus area
			computeFocusArea(me);
		}
		
		private void computeFocusArea(MouseEvent me) {
			// The previous marquee is removed on every event, so a pointer outside the plot area
			// leaves none behind.
			resetFocusMarquee();

			// inside
			if (!inPlotarea(me)) {
				return;
			}
			
			// set an area of fixed length centered on the mouse
			int focusLenght = computeFocusLenght();
			// The window is focusLenght pixels wide, centered on the pointer and spanning the plot
			// height; e.g. pointer x=100 and length 40 give 80 to 120.
			start.setLocation(me.x - focusLenght / 2, plotAreaBounds.y());
			end.setLocation(me.x + focusLenght / 2, plotAreaBounds.bottom() - 1);
			// outside
			if (!inPlotarea(start)) {
				// Past the left edge, the window is pinned to it and keeps its width, e.g. edge 10
				// and length 40 give 10 to 50.
				start.setX(plotAreaBounds.x());
				end.setX(start.x + focusLenght);
			} else if (!inPlotarea(end)) {
				// Past the right edge, it is pinned there in the same way; the left side is
				// checked first and only one side is corrected.
				end.setX(plotAreaBounds.right());
				start.setX(end.x - focusLenght);
			}
			// get the visible bounds
			Rectangle bounds = Utils.setRectangleBounds(boundsRectangle, start, end);

			// When Utils.setRectangleBounds returns null, neither the marquee nor the overlay is
			// updated.
			if (bounds != null) {
				getMarquee().setBounds(bounds);
				perform(bounds);
			}
		}

	};

	/**
	 * @return the length of the focus
	 * @see {@link SequenceGraphFocusTool#mouseMotionListener}
	 */
	private int computeFocusLenght() {
		// A domain length of 5 is converted to pixels for the current domain and client area, so
		// the window stands for a fixed domain span at any zoom; the cast truncates the result.
		ConverterSequenceCategory conv = (ConverterSequenceCategory) graph.getRangeManager().getConverter();
		DoubleRange dom = graph.getRangeManager().getDomain();
		IntRange range = new IntRange(plotArea.getClientArea().x, plotArea.getClientArea().right());
		// a parametrer
		int round = (int) (conv.lengthToPixel(dom, 5, range));
		return round;
	}
	
	/**
	 * function used to select points or rectangle
	 * 
	 * @param selection
	 */
	protected void perform(org.eclipse.draw2d.geometry.Rectangle selection) {
		// get shell position
		int start = selection.x;
		int end = selection.right();
		// The overlay is centered on the selection and placed one overlay height above it, plus
		// 20. For example, a selection from 80 to 120 at y=5 gives x=100-200=-100 and
		// y=5-60+20=-35 in canvas coordinates.
		int xCenter = (end + start) / 2 - FocusOverlayShell.WIDTH / 2;
		int yCenter = selection.y - FocusOverlayShell.HEIGHT;
		int x, y;
		x = xCenter;
		y = yCenter + 20;
		// Shell locations are in display coordinates, so the canvas point is mapped first.
		Point position = SwtUtils.getDisplay().map(graph.getCanvas(), null, x, y);
		// The first call opens the overlay at this spot and later calls only move it; then the
		// clone's scale is set to the selected pixels.
		getFocusShell(position).focus(start, end);
	}

	// ***************
	/** Constructor *
	/ ***************/
	
	public SequenceGraphFocusTool(SequenceGraph<?, ?> graph) {
		super(graph);
	}
	
	@Override
	public void enabled() {
		// Only the entry and exit listener is added here; motion tracking starts in mouseEntered.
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
		// Listeners are removed before the teardown, so no further event recreates the marquee or
		// the overlay.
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
	
	/**
	 * 
	 * @return the marquee
	 */
	private IFigure getMarquee() {
		// Created lazily as a child of the plot area; resetFocusMarquee removes it and clears the
		// field, so the next call makes a fresh one.
		if (marquee == null) {
			marquee = new MarqueeRectangleFigure();
			plotArea.add(marquee);
		}
		return marquee;
	}
	
	private FocusOverlayShell getFocusShell(Point position) {
		if (focusShell == null) {
			focusShell = new FocusOverlayShell(graph);
			// After opening, focus goes back to the graph canvas so the graph keeps handling
			// keyboard input.
			focusShell.openShell(position);
			graph.getCanvas().setFocus();
		}
		else {
			focusShell.forcePosition(position);
		}
		return focusShell;
	}
	
	protected void resetFocusMarquee() {
		if (marquee != null) {
			plotArea.remove(marquee);
		}
		// Cleared even when already null, so getMarquee always recreates it after a reset.
		marquee = null;
	}
	
	protected void resetFocusShell() {
		if (focusShell != null) {
			focusShell.forceClose();
		}
		// Clearing the field makes the next perform open a new overlay with a fresh clone.
		focusShell = null;
	}
	
	protected Cursor getCursorEnabled() {
		// An SWT cursor created with a null device belongs to the current display.
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		// Falls back to an arrow when the overridable getter returns null.
		if (cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}
	
	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}
	
	protected SequenceGraph cloneGraph(Composite parent, SequenceGraph original) {
		@SuppressWarnings("unchecked")
		SequenceGraph cloned = new SequenceGraph<>(parent);
		// The clone shares the original's content, selection and graph providers and its input, so
		// a selection made in either graph goes through the same selection provider.
		cloned.setContentProvider(original.getContentProvider());
		cloned.setSelectionProvider(original.getSelectionProvider());
		cloned.setGraphProvider(original.getGraphProvider());
		cloned.setInput(original.getInput());
		// The clone gets its own selection tool. After a point selection, close-on-deactivate is
		// briefly cleared while the original canvas takes focus, so that focus change does not
		// close the overlay. Then the flag is restored and the clone is focused again.
		new SequenceGraphSelectionTool(cloned) {
			
			@Override
			protected void selectPointReplacing(org.eclipse.draw2d.geometry.Point location, org.eclipse.draw2d.geometry.Rectangle clientArea) {
				super.selectPointReplacing(location, clientArea);
				// focus the shell
				focusShell.forceCloseOnDeactivate(false);
				// transfer the focus from the original graph to the current one
				original.getCanvas().setFocus();
				focusShell.forceCloseOnDeactivate(true);
				cloned.getCanvas().setFocus();
			}
		}.enable();
		return cloned;
	}
}
