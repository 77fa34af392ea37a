/*
 * Base for a Draw2d figure that the user can drag inside its parent and that keeps its relative
 * place when the parent is resized. Its position is held in w and h as the center's fraction of
 * the parent's client size, or as 0 or 1 when flush with an edge. Every move clamps the figure
 * into the client area, recomputes these fractions, passes them to storeRelativePosition and
 * repaints the old and new areas. parentLayout moves the center back to the stored fractions.
 * During a drag the listener moves from the figure onto the parent's children and returns on
 * release, and the drag sets a LEFT, RIGHT or FLOATING position in the properties.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class MovableFigure<P extends IMovable.IMovableProperties> extends Figure implements IMovable<P> {
	
	private final DragListener dragListener;
	
	/**
	 * Keeps the previous mouse event so each drag translates by the delta since then. last is
	 * cleared on enter and release, so the first event after them only records a reference point.
	 */
	private final class DragListener implements MouseMotionListener, MouseListener {
		private MouseEvent last=null;
		private final MovableFigure<?> movable;
		protected DragListener(MovableFigure<?> movable) {
			this.movable=movable;
		}
		
		@Override
		public void mouseEntered(MouseEvent me) {
			last=null;
		}
		
		@Override
		public void mouseDragged(MouseEvent me) {
			if (last!=null && movableSelected) {
				MovableFigure.this.translate(me.x-last.x,me.y-last.y);
				
				final int  x=movable.getBounds().x,
						width=movable.getBounds().width,
						end=MovableFigure.this.getParent().getBounds().width;
				
				// Touching the left or right parent edge sets LEFT or RIGHT. FLOATING is set only
				// when the figure is more than half its width away from both edges, so in between
				// the previous position stays. For example, with width 100 in a parent 500 wide, x
				// 30 keeps the old value and x 60 gives FLOATING.
				if     (x <= 0)                    setPosition(Position.LEFT);
				else if (x + width >= end)        setPosition(Position.RIGHT);
				else if (x > width/2 && x + width < end - width/2) setPosition(Position.FLOATING);
				
			}
			last=me;
		}
		
		/**
		 * Writes the property only when it changes, so repeated drag events do not set the same
		 * value again.
		 */
		private void setPosition(Position position) {
			final P properties=MovableFigure.this.getProperties();
			if (properties.getPosition()!=position)
				properties.setPosition(position);
		}
		
		@Override
		public void mouseReleased(MouseEvent me) {
			last=null;
			restrictDragToMovableFigure();
		}
		
		@Override
		public void mouseDoubleClicked(MouseEvent me) {
			//nothing
		}
		
		/**
		 * True only after a press that landed inside the figure's bounds; drags that follow a
		 * press elsewhere are ignored.
		 */
		public boolean movableSelected;
		
		@Override
		public void mousePressed(MouseEvent me) {
			if (movable.getBounds().contains(me.getLocation())) movableSelected=true;
			else movableSelected=false;
			
			// Once the figure is selected, the listener moves onto the parent's children so the
			// drag continues when the pointer leaves the figure; restrictDragToMovableFigure
			// undoes this on release.
			if (movableSelected) {
				expandDragToBackground();
			}
		}
		
		@Override
		public void mouseExited(MouseEvent me) {
			//nothing
		}
		
		@Override
		public void mouseHover(MouseEvent me) {
			// nothing
		}
		
		@Override
		public void mouseMoved(MouseEvent me) {
			//nothing
		}
		
	}
	
	protected final IDisposableChain chain=IDisposableChain.newInstance();
	
	/**
	 * Callback run when size or visibility actually changes; set by registerToSizeVariations and
	 * cleared on dispose.
	 */
	private Runnable notifySizeVariation=null;
	
	private final FigureListener figureListener;
	
	/**
	 * Relative center position as fractions of the parent's client width and height; 0 and 1 mean
	 * flush with the left/top or right/bottom edge.
	 */
	private double w,h;
	
	public MovableFigure() {
		this(new PrecisionPoint(0.0,0.0));
	}
	
	public MovableFigure(PrecisionPoint initialPosition) {
		// initial position relative to the parent component
		w=initialPosition.preciseX();
		h=initialPosition.preciseY();
		
		figureListener=new FigureListener() {
			
			// Bounds at the previous move, used to repaint the area the figure left.
			private Rectangle before=MovableFigure.this.getBounds().getCopy();
			
			@Override public void figureMoved(IFigure source) {
				// Moves made before the parent has a non-empty client area are ignored and leave w
				// and h unchanged.
				if (getParent() == null) return;
				if (getParent().getClientArea().isEmpty()) return;
				
				ensureVisibility();
				
				updateRelatives();
				
				final Rectangle after=getBounds();
				
				// Overlapping old and new bounds are repainted as one union; disjoint bounds are
				// repainted separately, so the area between them is left alone.
				if (before.intersects(after)) {
					getParent().repaint(before.union(after));
				} else {
					getParent().repaint(before);
					getParent().repaint(after);
				}
				
				before.setBounds(after);
			}
			
		};
		
		addFigureListener(figureListener);
		
		dragListener=new DragListener(this);
		
		// Undoes the listener and drag setup when the chain is disposed.
		chain.addElementToDispose(() -> {
			removeFigureListener(figureListener);
			disableDrag();
			notifySizeVariation=null;
		});
	}
	
	/**
	 * Exceptions during painting are reported rather than propagated.
	 */
	@Override
	public final void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}
	
	protected void enableDrag() {
		addMouseListener(dragListener);
		addMouseMotionListener(dragListener);
	}
	
	protected void disableDrag() {
		removeMouseListener(dragListener);
		removeMouseMotionListener(dragListener);
	}
	
	private void expandDragToBackground() {
		removeMouseListener(dragListener);
		removeMouseMotionListener(dragListener);
		
		for (IFigure l: Utils.getAllChildren(getParent())) {
			l.addMouseListener(dragListener);
			l.addMouseMotionListener(dragListener);
		}
	}
	
	private void restrictDragToMovableFigure() {
		for (IFigure l: Utils.getAllChildren(getParent())) {
			l.removeMouseListener(dragListener);
			l.removeMouseMotionListener(dragListener);
		}
		
		addMouseListener(dragListener);
		addMouseMotionListener(dragListener);
	}
	
	@Override
	public void addNotify() {
		// Drag handling starts only once the figure has been added to a parent, which the drag
		// code reaches through getParent.
		super.addNotify();
		
		enableDrag();
	}
	
	private void updateRelatives() {
		if (getParent()==null) return;
		
		final Rectangle p=getParent().getClientArea();
		final Dimension pSize=p.getSize();
		
		final Rectangle b=getBounds();
		final Point bCenter=b.getCenter();
		
		     // For example, in a client area 400 wide starting at x 0, a figure centered at 100
		     // that touches neither edge gets w 0.25.
		     if (p.x           == b.x    ) w=0;
		else if (p.right() == b.right()    ) w=1;
		else                                 w=bCenter.preciseX()/pSize.preciseWidth();
		
		     if (p.y            == b.y    ) h=0;
		else if (p.bottom() == b.bottom()  ) h=1;
		else                                 h=bCenter.preciseY()/pSize.preciseHeight();
		
		storeRelativePosition(w,h);
	}
	
	@Override
	public void parentLayout() {
		// Skipped while the parent's client area is empty, so the fractions are never applied to a
		// zero size.
		if (getParent().getClientArea().isEmpty()) return;
		
		ensureVisibility();
		
		final Dimension pSize=getParent().getClientArea().getSize();
		
		final Point bCenter=getBounds().getCenter();
		// For example, a 400×300 client area with w 0.5 and h 0.25 gives a target center of (200,
		// 75), so a current center of (180, 60) is translated by (20, 15). With w 0 the center
		// lands on the left edge, and ensureVisibility then pushes the figure fully inside.
		final Point newCenter=new PrecisionPoint(w*pSize.width,h*pSize.height);
		
		final Dimension d=newCenter.getDifference(bCenter);
		
		translate(d.width,d.height);
	}
	
	@Override
	public void registerToSizeVariations(Runnable notifySizeVariation) {
		this.notifySizeVariation=notifySizeVariation;
	}
	
	@Override
	public void setSize(int w, int h) {
		int oldWidth=getSize().width;
		int oldHeight=getSize().height;
		super.setSize(w,h);
		
		// Only an actual change in size runs the callback.
		if ((oldWidth!=w || oldHeight!=h) && notifySizeVariation!=null) notifySizeVariation.run();
	}
	
	@Override
	public void setVisible(boolean visible) {
		boolean oldVisible=isVisible();
		super.setVisible(visible);
		
		if (oldVisible!=visible && notifySizeVariation!=null) notifySizeVariation.run();
	}
	
	private void ensureVisibility() {
		if (getParent()==null) return;
		
		final Rectangle p=getParent().getClientArea();
		final Rectangle b=getBounds();
		
		if (!p.contains(b)) {
			
			final int dx;
			// Negative coordinates are pushed back to 0, and overflow past the right or bottom
			// edge is pulled back by the excess. For example, a client right of 500 and a figure
			// right of 550 give dx -50.
			if      (b.x<0)            dx=-b.x;
			else if (b.right()>p.right()) dx=p.right()-b.right();
			else                             dx=0;
			
			final int dy;
			if      (b.y<0)             dy=-b.y;
			else if (b.bottom()>p.bottom()) dy=p.bottom()-b.bottom();
			else                               dy=0;
			
			// do not push a figure sitting on the origin further out
			if (b.x==0 && dx<0) return;
			if (b.y==0 && dy<0) return;
			
			translate(dx,dy);
		}
	}
	
	/**
	 * Receives the new w and h after every handled move, so subclasses can keep them.
	 */
	protected abstract void storeRelativePosition(double w, double h);
	
	@Override
	public final IDisposableChain getChain() {
		return chain;
	}
	
	@Override
	public final void dispose() {
		chain.dispose();
	}
}
