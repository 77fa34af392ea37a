/*
 * Stand-in for org.eclipse.draw2d.Figure (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;

/**
 * The base figure. Bounds of every figure are in the coordinates of the canvas, so moving a figure moves its
 * children along. Painting: {@link #paint} sets the figure's own colours and font, paints the figure itself
 * ({@link #paintFigure}), then its children clipped to its client area ({@link #paintClientArea}). Layout: a
 * figure whose size changed is invalid and its {@link #layout()} runs at the next validation, which
 * {@link #revalidate()} asks the lightweight system for.
 */
public class Figure implements IFigure {

	private static final Insets NO_INSETS = new Insets();

	/** The bounds, in canvas coordinates. Subclasses read it directly; change it through setBounds. */
	protected final Rectangle bounds = new Rectangle();

	private IFigure parent;
	private final List<IFigure> children = new ArrayList<>();

	private boolean visible = true;
	private boolean valid;
	private boolean focusTraversable;

	private Color foregroundColor;
	private Color backgroundColor;
	private Cursor cursor;
	private Font font;

	// Copy-on-write: listeners often add or remove listeners while an event is being delivered.
	private final List<MouseListener> mouseListeners = new CopyOnWriteArrayList<>();
	private final List<MouseMotionListener> mouseMotionListeners = new CopyOnWriteArrayList<>();
	private final List<KeyListener> keyListeners = new CopyOnWriteArrayList<>();
	private final List<FigureListener> figureListeners = new CopyOnWriteArrayList<>();
	private PropertyChangeSupport propertySupport;

	// TREE

	/** Adds the figure as the last (topmost) child, taking it from its former parent if any. */
	@Override
	public void add(final IFigure figure) {
		// This stub does not check whether the figure is an ancestor of this one. Draw2d throws
		// when an add would make a cycle.
		if (figure.getParent() != null) figure.getParent().remove(figure);
		children.add(figure);
		((Figure) figure).parent = this;
		figure.addNotify();
		figure.revalidate();
		figure.repaint();
	}

	@Override
	public void remove(final IFigure figure) {
		if (figure.getParent() != this) throw new IllegalArgumentException("Figure is not a child");
		if (figure.isVisible()) repaint(figure.getBounds());
		figure.removeNotify();
		children.remove(figure);
		((Figure) figure).parent = null;
		revalidate();
	}

	@Override
	public List<? extends IFigure> getChildren() {
		// This stub returns an unmodifiable view. Draw2d's getChildren returns the child list
		// itself.
		return Collections.unmodifiableList(children);
	}

	@Override
	public IFigure getParent() {
		return parent;
	}

	/** Called once the figure has been added to a parent; passed on to the children. */
	@Override
	public void addNotify() {
		for (final IFigure child : children) child.addNotify();
	}

	/** Called before the figure leaves its parent; passed on to the children. */
	@Override
	public void removeNotify() {
		for (final IFigure child : children) child.removeNotify();
		final LightweightSystem lws = getLightweightSystem();
		if (lws != null) lws.forget(this);
	}

	/** The system showing this figure, found through the root of its tree; null when not shown. */
	LightweightSystem getLightweightSystem() {
		return parent == null ? null : ((Figure) parent).getLightweightSystem();
	}

	// GEOMETRY

	/** The bounds themselves (not a copy): do not change them. */
	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Moves and resizes the figure. A move carries the children along; a new size invalidates the figure so it
	 * is laid out again. Figure listeners are told of any change.
	 */
	@Override
	public void setBounds(final Rectangle rect) {
		final int dx = rect.x - bounds.x, dy = rect.y - bounds.y;
		final boolean resize = rect.width != bounds.width || rect.height != bounds.height;
		if (dx == 0 && dy == 0 && !resize) return;
		erase();
		if (dx != 0 || dy != 0) primTranslate(dx, dy);
		bounds.width = rect.width;
		bounds.height = rect.height;
		if (resize) invalidate();
		fireFigureMoved();
		repaint();
	}

	@Override
	public void translate(final int dx, final int dy) {
		// This stub skips a zero move, and erases and repaints on translate. In Draw2d, translate
		// is final and only moves the figure and tells the figure listeners.
		if (dx == 0 && dy == 0) return;
		erase();
		primTranslate(dx, dy);
		fireFigureMoved();
		repaint();
	}

	private void primTranslate(final int dx, final int dy) {
		bounds.translate(dx, dy);
		for (final IFigure child : children) child.translate(dx, dy);
	}

	@Override
	public Point getLocation() {
		return getBounds().getTopLeft();
	}

	@Override
	public void setLocation(final Point p) {
		setBounds(new Rectangle(p.x, p.y, bounds.width, bounds.height));
	}

	@Override
	public Dimension getSize() {
		return getBounds().getSize();
	}

	@Override
	public void setSize(final int w, final int h) {
		setBounds(new Rectangle(bounds.x, bounds.y, w, h));
	}

	/** Same as {@link #setSize(int, int)} with the dimension's width and height. */
	public void setSize(final Dimension d) {
		setSize(d.width, d.height);
	}

	@Override
	public Insets getInsets() {
		return NO_INSETS;
	}

	/** Writes the area inside the insets into rect and returns it. */
	@Override
	public Rectangle getClientArea(final Rectangle rect) {
		final Insets i = getInsets();
		rect.setBounds(getBounds());
		return rect.setBounds(rect.x + i.left, rect.y + i.top, rect.width - i.left - i.right,
				rect.height - i.top - i.bottom);
	}

	/** A new rectangle with the area inside the insets, where the children are shown. */
	@Override
	public Rectangle getClientArea() {
		return getClientArea(new Rectangle());
	}

	/** Without a layout of its own, a figure prefers its current size. */
	@Override
	public Dimension getPreferredSize(final int wHint, final int hHint) {
		return getSize();
	}

	/** The preferred size without hints. */
	public Dimension getPreferredSize() {
		return getPreferredSize(-1, -1);
	}

	@Override
	public boolean containsPoint(final int x, final int y) {
		return getBounds().contains(x, y);
	}

	/** The topmost visible figure at the point: this figure, one of its descendants, or null if outside. */
	@Override
	public IFigure findFigureAt(final int x, final int y) {
		if (!isVisible() || !containsPoint(x, y)) return null;
		if (getClientArea().contains(x, y)) {
			for (int i = children.size() - 1; i >= 0; i--) {
				final IFigure found = children.get(i).findFigureAt(x, y);
				if (found != null) return found;
			}
		}
		return this;
	}

	/** Like {@link #findFigureAt}, but only figures with mouse or motion listeners qualify. */
	Figure findMouseTargetAt(final int x, final int y) {
		if (!isVisible() || !containsPoint(x, y)) return null;
		if (getClientArea().contains(x, y)) {
			for (int i = children.size() - 1; i >= 0; i--) {
				final Figure found = ((Figure) children.get(i)).findMouseTargetAt(x, y);
				if (found != null) return found;
			}
		}
		return mouseListeners.isEmpty() && mouseMotionListeners.isEmpty() ? null : this;
	}

	// VALIDATION

	@Override
	public void invalidate() {
		valid = false;
	}

	/** Invalidates this figure and its ancestors, and asks for a validation of the whole tree. */
	@Override
	public void revalidate() {
		invalidate();
		if (parent != null) {
			parent.revalidate();
		} else {
			final LightweightSystem lws = getLightweightSystem();
			if (lws != null) lws.queueValidation();
		}
	}

	/** Lays this figure out if it is invalid, then validates the children. */
	@Override
	public void validate() {
		if (!valid) {
			valid = true;
			layout();
		}
		// This stub validates the children even when this figure is already valid. Draw2d returns
		// at once from a valid figure.
		for (final IFigure child : new ArrayList<>(children)) child.validate();
	}

	/** Places the children; nothing to do by default. */
	protected void layout() {
	}

	// PAINTING

	@Override
	public void repaint() {
		repaint(getBounds());
	}

	/** The update manager that paints dirty areas of this figure again. */
	public UpdateManager getUpdateManager() {
		// This stub shares one update manager among all figures. Draw2d takes the parent's
		// manager, and a do-nothing one for a figure without a parent.
		return UPDATE_MANAGER;
	}

	private static final UpdateManager UPDATE_MANAGER = new UpdateManager();

	/** Asks the canvas to paint the given area again; nothing happens while hidden or not shown. */
	@Override
	public void repaint(final Rectangle rect) {
		if (!isVisible()) return;
		final LightweightSystem lws = getLightweightSystem();
		if (lws != null) lws.redraw(rect);
	}

	/** Repaints the area the figure covers now, before it moves or disappears. */
	private void erase() {
		if (parent != null && isVisible()) parent.repaint(getBounds());
	}

	/**
	 * Paints the figure with its own colours if set: first {@link #paintFigure}, then the state is restored and
	 * {@link #paintClientArea} paints the children. The graphics state is given back as it came.
	 */
	@Override
	public void paint(final Graphics graphics) {
		if (foregroundColor != null) graphics.setForegroundColor(foregroundColor);
		if (backgroundColor != null) graphics.setBackgroundColor(backgroundColor);
		if (font != null) graphics.setFont(font);
		graphics.pushState();
		try {
			paintFigure(graphics);
			graphics.restoreState();
			paintClientArea(graphics);
		} finally {
			graphics.popState();
		}
	}

	/** Paints the figure itself; nothing by default. */
	protected void paintFigure(final Graphics graphics) {
	}

	/** Paints the visible children, each clipped to the client area and to its own bounds, in order. */
	protected void paintClientArea(final Graphics graphics) {
		if (children.isEmpty()) return;
		graphics.pushState();
		try {
			graphics.clipRect(getClientArea());
			graphics.pushState();
			for (final IFigure child : new ArrayList<>(children)) {
				if (!child.isVisible()) continue;
				graphics.clipRect(child.getBounds());
				child.paint(graphics);
				graphics.restoreState();
			}
			graphics.popState();
		} finally {
			graphics.popState();
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(final boolean visible) {
		if (this.visible == visible) return;
		if (!visible) erase();
		this.visible = visible;
		if (visible) repaint();
		revalidate();
	}

	/** The colour set on this figure, or else the one of its parent. */
	@Override
	public Color getForegroundColor() {
		if (foregroundColor != null || parent == null) return foregroundColor;
		return parent.getForegroundColor();
	}

	@Override
	public void setForegroundColor(final Color color) {
		foregroundColor = color;
		repaint();
	}

	/** The colour set on this figure, or else the one of its parent. */
	@Override
	public Color getBackgroundColor() {
		if (backgroundColor != null || parent == null) return backgroundColor;
		return parent.getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(final Color color) {
		backgroundColor = color;
		repaint();
	}

	/** The font the figure and its children paint with (unless a child sets its own). */
	public void setFont(final Font font) {
		if (this.font == font) return;
		this.font = font;
		revalidate();
		repaint();
	}

	/** The cursor shown while the mouse is over this figure (unless a child sets its own); null for the parent's. */
	@Override
	public Cursor getCursor() {
		// This stub returns only the figure's own cursor. Draw2d's getCursor falls back to the
		// parent's cursor when none is set.
		return cursor;
	}

	@Override
	public void setCursor(final Cursor cursor) {
		if (this.cursor == cursor) return;
		this.cursor = cursor;
		final LightweightSystem lws = getLightweightSystem();
		if (lws != null) lws.updateCursor();
	}

	// INPUT

	/** Whether the figure takes the keyboard focus when clicked; key events go to the focused figure. */
	@Override
	public boolean isFocusTraversable() {
		return focusTraversable;
	}

	@Override
	public void setFocusTraversable(final boolean traversable) {
		this.focusTraversable = traversable;
	}

	@Override
	public void addMouseListener(final MouseListener listener) {
		mouseListeners.add(listener);
	}

	@Override
	public void removeMouseListener(final MouseListener listener) {
		mouseListeners.remove(listener);
	}

	@Override
	public void addMouseMotionListener(final MouseMotionListener listener) {
		mouseMotionListeners.add(listener);
	}

	@Override
	public void removeMouseMotionListener(final MouseMotionListener listener) {
		mouseMotionListeners.remove(listener);
	}

	@Override
	public void addKeyListener(final KeyListener listener) {
		keyListeners.add(listener);
	}

	@Override
	public void removeKeyListener(final KeyListener listener) {
		keyListeners.remove(listener);
	}

	@Override
	public void addFigureListener(final FigureListener listener) {
		figureListeners.add(listener);
	}

	@Override
	public void removeFigureListener(final FigureListener listener) {
		figureListeners.remove(listener);
	}

	private void fireFigureMoved() {
		for (final FigureListener l : figureListeners) l.figureMoved(this);
	}

	void handleMousePressed(final MouseEvent me) {
		for (final MouseListener l : mouseListeners) l.mousePressed(me);
	}

	void handleMouseReleased(final MouseEvent me) {
		for (final MouseListener l : mouseListeners) l.mouseReleased(me);
	}

	void handleMouseDoubleClicked(final MouseEvent me) {
		for (final MouseListener l : mouseListeners) l.mouseDoubleClicked(me);
	}

	void handleMouseMoved(final MouseEvent me) {
		for (final MouseMotionListener l : mouseMotionListeners) l.mouseMoved(me);
	}

	void handleMouseDragged(final MouseEvent me) {
		for (final MouseMotionListener l : mouseMotionListeners) l.mouseDragged(me);
	}

	void handleMouseEntered(final MouseEvent me) {
		for (final MouseMotionListener l : mouseMotionListeners) l.mouseEntered(me);
	}

	void handleMouseExited(final MouseEvent me) {
		for (final MouseMotionListener l : mouseMotionListeners) l.mouseExited(me);
	}

	void handleMouseHover(final MouseEvent me) {
		for (final MouseMotionListener l : mouseMotionListeners) l.mouseHover(me);
	}

	void handleKeyPressed(final KeyEvent ke) {
		for (final KeyListener l : keyListeners) l.keyPressed(ke);
	}

	void handleKeyReleased(final KeyEvent ke) {
		for (final KeyListener l : keyListeners) l.keyReleased(ke);
	}

	// PROPERTIES

	private PropertyChangeSupport propertySupport() {
		if (propertySupport == null) propertySupport = new PropertyChangeSupport(this);
		return propertySupport;
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		propertySupport().addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(final String property, final PropertyChangeListener listener) {
		propertySupport().addPropertyChangeListener(property, listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		if (propertySupport != null) propertySupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(final String property, final PropertyChangeListener listener) {
		if (propertySupport != null) propertySupport.removePropertyChangeListener(property, listener);
	}

	/** Tells the property listeners, unless both values are equal. */
	protected void firePropertyChange(final String property, final Object oldValue, final Object newValue) {
		if (propertySupport != null) propertySupport.firePropertyChange(property, oldValue, newValue);
	}
}
