/*
 * Stand-in for org.eclipse.draw2d.IFigure (Eclipse Draw2d): written from its callers in this project;
 * only the members they use. {@link Figure} is its only implementation.
 */
package org.eclipse.draw2d;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

/**
 * A lightweight graphical element drawn inside a canvas by a {@link LightweightSystem}. All bounds are in the
 * canvas coordinates.
 */
public interface IFigure {

	// tree
	void add(IFigure figure);

	void remove(IFigure figure);

	List<? extends IFigure> getChildren();

	IFigure getParent();

	void addNotify();

	void removeNotify();

	// geometry
	Rectangle getBounds();

	void setBounds(Rectangle rect);

	Rectangle getClientArea();

	Rectangle getClientArea(Rectangle rect);

	Insets getInsets();

	Point getLocation();

	void setLocation(Point p);

	Dimension getSize();

	void setSize(int w, int h);

	void translate(int dx, int dy);

	Dimension getPreferredSize(int wHint, int hHint);

	boolean containsPoint(int x, int y);

	IFigure findFigureAt(int x, int y);

	// validation and painting
	void revalidate();

	void validate();

	void invalidate();

	void repaint();

	void repaint(Rectangle rect);

	void paint(Graphics graphics);

	boolean isVisible();

	void setVisible(boolean visible);

	Color getForegroundColor();

	void setForegroundColor(Color color);

	Color getBackgroundColor();

	void setBackgroundColor(Color color);

	void setCursor(Cursor cursor);

	Cursor getCursor();

	// input
	boolean isFocusTraversable();

	void setFocusTraversable(boolean traversable);

	void addMouseListener(MouseListener listener);

	void removeMouseListener(MouseListener listener);

	void addMouseMotionListener(MouseMotionListener listener);

	void removeMouseMotionListener(MouseMotionListener listener);

	void addKeyListener(KeyListener listener);

	void removeKeyListener(KeyListener listener);

	void addFigureListener(FigureListener listener);

	void removeFigureListener(FigureListener listener);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String property, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String property, PropertyChangeListener listener);
}
