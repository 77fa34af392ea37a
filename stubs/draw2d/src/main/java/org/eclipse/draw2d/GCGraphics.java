/*
 * Stand-in for the SWT implementation of org.eclipse.draw2d.Graphics (Eclipse Draw2d): written from the
 * callers of Graphics in this project; paints through an SWT GC.
 */
package org.eclipse.draw2d;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Transform;

/**
 * {@link Graphics} over an SWT GC. The state is kept here and written to the GC at once; translation and
 * rotation become the GC transform, clip rectangles are kept in device pixels.
 */
class GCGraphics extends Graphics {

	/** Everything that push/pop/restore save and bring back. */
	private static final class State {
		/** Affine matrix, as in SWT: x' = a*x + c*y + e, y' = b*x + d*y + f. */
		double a = 1, b = 0, c = 0, d = 1, e = 0, f = 0;
		/** Clipping in device pixels; null when only the GC's own clipping applies. */
		org.eclipse.swt.graphics.Rectangle clip;
		/** A clip path replacing the rectangle, with the matrix it was given under. */
		PathData clipPath;
		float[] clipPathMatrix;
		Color foreground;
		Color background;
		Font font;
		float lineWidth = 1;
		int lineStyle = SWT.LINE_SOLID;
		int lineCap = SWT.CAP_FLAT;
		int lineJoin = SWT.JOIN_MITER;
		int alpha = 255;
		int antialias = SWT.DEFAULT;
		boolean xor;

		State copy() {
			final State s = new State();
			s.a = a; s.b = b; s.c = c; s.d = d; s.e = e; s.f = f;
			s.clip = clip == null ? null : new org.eclipse.swt.graphics.Rectangle(clip.x, clip.y, clip.width, clip.height);
			s.clipPath = clipPath;
			s.clipPathMatrix = clipPathMatrix;
			s.foreground = foreground;
			s.background = background;
			s.font = font;
			s.lineWidth = lineWidth;
			s.lineStyle = lineStyle;
			s.lineCap = lineCap;
			s.lineJoin = lineJoin;
			s.alpha = alpha;
			s.antialias = antialias;
			s.xor = xor;
			return s;
		}
	}

	private final GC gc;
	private final State initial;
	private final Deque<State> stack = new ArrayDeque<>();
	private State current;

	GCGraphics(final GC gc) {
		this.gc = gc;
		final State s = new State();
		s.foreground = gc.getForeground();
		s.background = gc.getBackground();
		s.font = gc.getFont();
		final LineAttributes la = gc.getLineAttributes();
		s.lineWidth = la.width;
		// This stub reads a custom line style from the GC as solid and drops its dash pattern,
		// unlike Draw2d's SWTGraphics, which keeps custom dashes.
		s.lineStyle = la.style == SWT.LINE_CUSTOM ? SWT.LINE_SOLID : la.style;
		s.lineCap = la.cap;
		s.lineJoin = la.join;
		s.alpha = gc.getAlpha();
		s.antialias = gc.getAntialias();
		s.xor = gc.getXORMode();
		this.initial = s;
		this.current = s.copy();
	}

	/** Gives the GC back as it was found. */
	void dispose() {
		stack.clear();
		current = initial.copy();
		apply();
	}

	// STATE

	@Override
	public void pushState() {
		stack.push(current.copy());
	}

	@Override
	public void popState() {
		current = stack.isEmpty() ? initial.copy() : stack.pop();
		apply();
	}

	@Override
	public void restoreState() {
		current = (stack.isEmpty() ? initial : stack.peek()).copy();
		apply();
	}

	/** Writes the whole current state into the GC. */
	private void apply() {
		gc.setForeground(current.foreground);
		gc.setBackground(current.background);
		gc.setFont(current.font);
		applyLine();
		gc.setAlpha(current.alpha);
		gc.setAntialias(current.antialias);
		gc.setXORMode(current.xor);
		applyClip();
		applyTransform();
	}

	private void applyLine() {
		final LineAttributes la = gc.getLineAttributes();
		la.width = current.lineWidth;
		la.style = current.lineStyle;
		la.cap = current.lineCap;
		la.join = current.lineJoin;
		// The dash is always cleared here, so SWT.LINE_CUSTOM draws with no dash array; Draw2d's
		// SWTGraphics applies the array given to setLineDash.
		la.dash = null;
		gc.setLineAttributes(la);
	}

	private boolean isIdentity() {
		return current.a == 1 && current.b == 0 && current.c == 0 && current.d == 1 && current.e == 0 && current.f == 0;
	}

	private void applyTransform() {
		if (isIdentity()) {
			gc.setTransform(null);
			return;
		}
		setTransform(new float[] { (float) current.a, (float) current.b, (float) current.c, (float) current.d,
				(float) current.e, (float) current.f });
	}

	private void setTransform(final float[] m) {
		final Transform t = new Transform(gc.getDevice(), m[0], m[1], m[2], m[3], m[4], m[5]);
		try {
			gc.setTransform(t);
		} finally {
			t.dispose();
		}
	}

	/** Clipping is set without a transform, so the stored device rectangle is used as is. */
	private void applyClip() {
		gc.setTransform(null);
		if (current.clipPath != null) {
			setTransform(current.clipPathMatrix);
			final Path path = new Path(gc.getDevice(), current.clipPath);
			try {
				gc.setClipping(path);
			} finally {
				path.dispose();
			}
			gc.setTransform(null);
		} else if (current.clip != null) {
			gc.setClipping(current.clip);
		} else {
			gc.setClipping((org.eclipse.swt.graphics.Rectangle) null);
		}
	}

	@Override
	public void translate(final int dx, final int dy) {
		final State s = current;
		s.e += s.a * dx + s.c * dy;
		s.f += s.b * dx + s.d * dy;
		applyTransform();
	}

	@Override
	public void rotate(final float degrees) {
		final State s = current;
		final double r = Math.toRadians(degrees), cos = Math.cos(r), sin = Math.sin(r);
		final double na = s.a * cos + s.c * sin, nb = s.b * cos + s.d * sin;
		final double nc = s.c * cos - s.a * sin, nd = s.d * cos - s.b * sin;
		s.a = na; s.b = nb; s.c = nc; s.d = nd;
		applyTransform();
	}

	@Override
	public void clipRect(final Rectangle r) {
		final State s = current;
		// device bounding box of the four transformed corners
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		final int[] xs = { r.x, r.right(), r.x, r.right() }, ys = { r.y, r.y, r.bottom(), r.bottom() };
		for (int i = 0; i < 4; i++) {
			final double dx = s.a * xs[i] + s.c * ys[i] + s.e, dy = s.b * xs[i] + s.d * ys[i] + s.f;
			minX = Math.min(minX, dx); maxX = Math.max(maxX, dx);
			minY = Math.min(minY, dy); maxY = Math.max(maxY, dy);
		}
		final org.eclipse.swt.graphics.Rectangle dev = new org.eclipse.swt.graphics.Rectangle((int) Math.floor(minX),
				(int) Math.floor(minY), 0, 0);
		dev.width = Math.max(0, (int) Math.ceil(maxX) - dev.x);
		dev.height = Math.max(0, (int) Math.ceil(maxY) - dev.y);
		s.clip = s.clip == null ? dev : s.clip.intersection(dev);
		s.clipPath = null;
		applyClip();
		applyTransform();
	}

	@Override
	public void clipPath(final Path path) {
		current.clipPath = path.getPathData();
		current.clipPathMatrix = new float[] { (float) current.a, (float) current.b, (float) current.c, (float) current.d,
				(float) current.e, (float) current.f };
		applyClip();
		applyTransform();
	}

	// ATTRIBUTES

	@Override
	public void setForegroundColor(final Color color) {
		current.foreground = color;
		gc.setForeground(color);
	}

	@Override
	public void setBackgroundColor(final Color color) {
		current.background = color;
		gc.setBackground(color);
	}

	@Override
	public void setFont(final Font font) {
		current.font = font;
		gc.setFont(font);
	}

	@Override
	public void setLineWidth(final int width) {
		setLineWidthFloat(width);
	}

	@Override
	public void setLineWidthFloat(final float width) {
		current.lineWidth = width;
		applyLine();
	}

	@Override
	public void setLineStyle(final int style) {
		current.lineStyle = style;
		applyLine();
	}

	@Override
	public void setLineCap(final int cap) {
		current.lineCap = cap;
		applyLine();
	}

	@Override
	public void setLineJoin(final int join) {
		current.lineJoin = join;
		applyLine();
	}

	@Override
	public void setAlpha(final int alpha) {
		current.alpha = alpha;
		gc.setAlpha(alpha);
	}

	@Override
	public void setAntialias(final int value) {
		current.antialias = value;
		gc.setAntialias(value);
	}

	@Override
	public void setXORMode(final boolean xor) {
		current.xor = xor;
		gc.setXORMode(xor);
	}

	// DRAWING

	@Override
	public void drawLine(final int x1, final int y1, final int x2, final int y2) {
		gc.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawRectangle(final int x, final int y, final int width, final int height) {
		gc.drawRectangle(x, y, width, height);
	}

	@Override
	public void drawOval(final int x, final int y, final int width, final int height) {
		gc.drawOval(x, y, width, height);
	}

	@Override
	public void drawArc(final int x, final int y, final int width, final int height, final int offset, final int length) {
		gc.drawArc(x, y, width, height, offset, length);
	}

	@Override
	public void drawPolygon(final int[] points) {
		gc.drawPolygon(points);
	}

	@Override
	public void drawPolyline(final int[] points) {
		gc.drawPolyline(points);
	}

	@Override
	public void drawString(final String s, final int x, final int y) {
		gc.drawString(s, x, y, true);
	}

	@Override
	public void drawText(final String s, final int x, final int y) {
		gc.drawText(s, x, y, true);
	}

	@Override
	public void drawImage(final Image image, final int srcX, final int srcY, final int srcWidth, final int srcHeight,
			final int destX, final int destY, final int destWidth, final int destHeight) {
		gc.drawImage(image, srcX, srcY, srcWidth, srcHeight, destX, destY, destWidth, destHeight);
	}

	@Override
	public void fillRectangle(final int x, final int y, final int width, final int height) {
		gc.fillRectangle(x, y, width, height);
	}

	@Override
	public void fillOval(final int x, final int y, final int width, final int height) {
		gc.fillOval(x, y, width, height);
	}

	@Override
	public void fillArc(final int x, final int y, final int width, final int height, final int offset, final int length) {
		gc.fillArc(x, y, width, height, offset, length);
	}

	@Override
	public void fillPolygon(final int[] points) {
		gc.fillPolygon(points);
	}
}
