/*
 * Lets the user drag a rectangle over a graph's plot area and hands the finished rectangle to a
 * subclass through perform. enabled attaches the mouse listeners and cursor, and disabled removes
 * them and clears any drag in progress. A press inside the plot area records the start point, and
 * drags resize an animated marquee figure that is added to the plot area on first use. Release
 * calls perform only when the drag spanned at least 10 pixels, and then always resets.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphFigureTool;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public abstract class MouseSelectionTool extends GraphFigureTool<GraphFigure> {
	
	/**
	 * Dotted selection outline drawn in XOR mode, whose dash start shifts every DELAY milliseconds
	 * to animate it.
	 */
	private static class MarqueeRectangleFigure extends Figure {
		
		private static final int DELAY=110;
		int offset=0;
		boolean schedulePaint=true;
		
		@Override
		public final void paint(Graphics graphics) {
			// Exceptions while painting are reported instead of propagating out of the paint call.
			try {
				super.paint(graphics);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
		
		@Override
		protected void paintFigure(Graphics graphics) {
			Rectangle bounds = getBounds().getCopy();
			
			graphics.translate(getLocation());
			
			graphics.setXORMode(true);
			
			graphics.setForegroundColor(ColorConstants.white);
			graphics.setBackgroundColor(ColorConstants.black);
			graphics.setLineStyle(Graphics.LINE_DOT);
			
			// Two polylines share one buffer: first the top and right edges, then the left and
			// bottom edges. offset shifts only where each polyline starts.
			final int[] points=new int[6];
			points[0] = 0 + offset;
			points[1] = 0;
			points[2] = bounds.width - 1;
			points[3] = 0;
			points[4] = bounds.width - 1;
			points[5] = bounds.height - 1;
			graphics.drawPolyline(points);
			
			points[0]=0;
			points[1]=0 + offset;
			points[2]=0;
			points[3]=bounds.height-1;
			points[4]=bounds.width-1;
			points[5]=bounds.height-1;
			graphics.drawPolyline(points);
			
			graphics.translate(getLocation().getNegated());
			
			// schedulePaint is cleared after every paint and set again only by the timer, so at
			// most one timer is pending per cycle. offset steps from 0 to 5 and then wraps.
			if (schedulePaint) {
				// shift the dotted border periodically to animate the marquee
				Display.getCurrent().timerExec(DELAY,new Runnable() {
					@Override
					public void run() {
						offset++;
						if (offset>5) offset=0;
						schedulePaint=true;
						repaint();
					}
				});
			}
			schedulePaint=false;
		}
	}
	
	/**
	 * Press location; null when no selection is active, which getBounds treats as nothing to
	 * select.
	 */
	private Point start=null;
	private IFigure marquee=null;
	
	private final Cursor cursorEnabled=getCursorEnabled();
	private final Cursor cursorDisabled=safeGetCursorDisabled();
	
	private final MouseListener mouseListener=new MouseListener.Stub() {
		
		@Override
		public void mousePressed(MouseEvent me) {
			// Presses outside the plot area leave start null, so the following drag and release do
			// nothing.
			if (!inPlotarea(me)) return;
			start=me.getLocation();
		}
		
		@Override
		public void mouseReleased(MouseEvent me) {
			final Rectangle bounds=getBounds(me);
			if (bounds!=null) {
				perform(bounds);
			}
			// Runs whether or not perform was called, removing the marquee and clearing start.
			reset();
		}
		
	};
	
	private final MouseMotionListener mouseMotionListener=new MouseMotionListener.Stub() {
		
		@Override
		public void mouseDragged(MouseEvent me) {
			// Drag events outside the plot area leave the marquee at its last bounds.
			if (!inPlotarea(me)) return;
			final Rectangle bounds=getBounds(me);
			if (bounds!=null) {
				getMarquee().setBounds(bounds);
			}
		}
		
	};
	
	public MouseSelectionTool(GraphFigure graph) {
		super(graph);
	}
	
	@Override
	public void enabled() {
		enableMouseListeners();
		enableCursor();
	}
	
	protected void enableCursor() {
		if (cursorEnabled!=null) plotArea.setCursor(cursorEnabled);
	}
	
	@Override
	public void disabled() {
		disableMouseListeners();
		// Calling reset after removing the listeners drops a half-finished selection and its
		// marquee.
		reset();
		disableCursor();
	}
	
	protected final void enableMouseListeners() {
		graph.addMouseListener(mouseListener);
		graph.addMouseMotionListener(mouseMotionListener);
	}
	
	protected final void disableMouseListeners() {
		graph.removeMouseListener(mouseListener);
		graph.removeMouseMotionListener(mouseMotionListener);
	}
	
	protected void disableCursor() {
		if (cursorEnabled!=null) plotArea.setCursor(cursorDisabled);
	}
	
	protected Point getStart() {
		return start;
	}
	
	protected abstract void perform(Rectangle r);
	
	/**
	 * Created lazily on the first qualifying drag and added to the plot area; reset removes it
	 * again.
	 */
	private IFigure getMarquee() {
		if (marquee==null) {
			marquee=new MarqueeRectangleFigure();
			plotArea.add(marquee);
		}
		return marquee;
	}
	
	protected void reset() {
		if (marquee!=null) {
			plotArea.remove(marquee);
		}
		start=null;
		marquee=null;
	}
	
	/**
	 * One Rectangle is reused for every bounds computation instead of allocating one per mouse
	 * event.
	 */
	private final Rectangle boundsRectangle=new Rectangle();
	
	private Rectangle getBounds(MouseEvent me) {
		if (start==null) return null;
		final Point end=me.getLocation();
		// Drags shorter than 10 pixels from the start count as no selection, so a plain click
		// never calls perform.
		if (start.getDistance(end)<10.0) return null;
		return Utils.setRectangleBounds(boundsRectangle,start,end);
	}
	
	protected Cursor getCursorEnabled() {
		return new Cursor(null,SWT.CURSOR_CROSS);
	}
	
	/**
	 * Falls back to the arrow cursor if an override of getCursorDisabled returns null.
	 */
	private Cursor safeGetCursorDisabled() {
		Cursor cursor=getCursorDisabled();
		if (cursor==null) cursor=new Cursor(null,SWT.CURSOR_ARROW);
		return cursor;
	}
	
	protected Cursor getCursorDisabled() {
		return new Cursor(null,SWT.CURSOR_ARROW);
	}
	
}
