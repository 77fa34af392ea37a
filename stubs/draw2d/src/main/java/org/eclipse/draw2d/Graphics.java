/*
 * Stand-in for org.eclipse.draw2d.Graphics (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;

/**
 * What figures paint with. Every setting (colours, font, line attributes, alpha, translation, rotation,
 * clipping) belongs to the current state: {@link #pushState()} saves it, {@link #restoreState()} goes back to
 * the last saved one (or the initial one) and {@link #popState()} goes back to it and drops it.
 */
public abstract class Graphics {

	public static final int LINE_SOLID = SWT.LINE_SOLID;
	public static final int LINE_DOT = SWT.LINE_DOT;

	// state
	public abstract void pushState();

	public abstract void popState();

	public abstract void restoreState();

	/** Moves the origin of the following drawings by (dx, dy). */
	public abstract void translate(int dx, int dy);

	public void translate(final Point p) {
		translate(p.x, p.y);
	}

	/** Rotates the following drawings clockwise by the given degrees around the current origin. */
	public abstract void rotate(float degrees);

	/** Narrows the clipping to the given rectangle (in the current coordinates). */
	public abstract void clipRect(Rectangle r);

	/** Clips the following drawings to the inside of the path (in the current coordinates). */
	public abstract void clipPath(Path path);

	// attributes
	public abstract void setForegroundColor(Color color);

	public abstract void setBackgroundColor(Color color);

	public abstract void setFont(Font font);

	public abstract void setLineWidth(int width);

	public abstract void setLineWidthFloat(float width);

	/** One of the SWT.LINE_xxx styles (SOLID, DASH, DOT, ...). */
	public abstract void setLineStyle(int style);

	public abstract void setLineCap(int cap);

	public abstract void setLineJoin(int join);

	/** 0 (transparent) to 255 (opaque). */
	public abstract void setAlpha(int alpha);

	/** SWT.ON, SWT.OFF or SWT.DEFAULT. */
	public abstract void setAntialias(int value);

	public abstract void setXORMode(boolean xor);

	// drawing with the foreground colour
	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract void drawRectangle(int x, int y, int width, int height);

	public void drawRectangle(final Rectangle r) {
		drawRectangle(r.x, r.y, r.width, r.height);
	}

	public abstract void drawOval(int x, int y, int width, int height);

	public abstract void drawArc(int x, int y, int width, int height, int offset, int length);

	/** The points are interleaved: x0, y0, x1, y1, ...; the last point is joined to the first. */
	public abstract void drawPolygon(int[] points);

	/** The points are interleaved: x0, y0, x1, y1, ... */
	public abstract void drawPolyline(int[] points);

	/** Draws a single line of text with a transparent background; (x, y) is its top-left corner. */
	public abstract void drawString(String s, int x, int y);

	/** Draws text (tabs and line breaks are expanded) with a transparent background. */
	public abstract void drawText(String s, int x, int y);

	public void drawText(final String s, final Point p) {
		drawText(s, p.x, p.y);
	}

	/** Draws the source area of the image scaled into the destination area. */
	public abstract void drawImage(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY,
			int destWidth, int destHeight);

	// filling with the background colour
	public abstract void fillRectangle(int x, int y, int width, int height);

	public void fillRectangle(final Rectangle r) {
		fillRectangle(r.x, r.y, r.width, r.height);
	}

	public abstract void fillOval(int x, int y, int width, int height);

	public abstract void fillArc(int x, int y, int width, int height, int offset, int length);

	/** The points are interleaved: x0, y0, x1, y1, ... */
	public abstract void fillPolygon(int[] points);
}
