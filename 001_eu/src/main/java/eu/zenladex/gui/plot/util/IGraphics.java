/*
 * Gives plot code one drawing API over three back ends: AWT Graphics2D, draw2d Graphics and SWT
 * GC. JavaAwt keeps its own colors and stroke settings, sets the AWT color before each draw call,
 * and checks shapes against the image size before drawing. JavaAwtImage renders into an ARGB
 * BufferedImage and converts the result to SWT ImageData. Draw2d and Swt pass each call straight
 * through, taking colors and fonts from a ResourceManager. LineCap and LineJoin map their values
 * to the AWT and SWT constants.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.stream.IntStream;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

public interface IGraphics {

	void setLineStyle(LineStyle lineStyle);

	void drawLine(int x1, int y1, int x2, int y2);

	void fillOval(int x, int y, int width, int height);

	void drawOval(int x, int y, int width, int height);

	void drawRectangle(int x, int y, int width, int height);

	void fillRectangle(int x, int y, int width, int height);

	void drawArc(int x, int y, int width, int height, int offset, int length);

	void fillArc(int x, int y, int width, int height, int offset, int length);

	void setLineWidth(float width);

	void fillPolygon(int x[], int y[]);

	void drawPolygon(int x[], int y[]);

	void drawPolyline(int x[], int y[]);

	void setForegroundColor(RGB color);

	void setBackgroundColor(RGB color);

	void setLineJoin(LineJoin join);

	void setLineCap(LineCap cap);

	void setFont(FontDescriptor font);

	void drawText(String text, int x, int y);

	void drawTranslateRotateText(String text, int drawX, int drawY, int translateX, int translateY, int angle);

	void setClipPath(float[] pts);

	void setAlpha(int i);

	// //////////////////////////////////////////////////

	public static class JavaAwt implements IGraphics {

		/**
		 * Size used by every bounds check below, which treat coordinates in the closed range
		 * 0..imgWidth and 0..imgHeight as inside.
		 */
		protected final int imgWidth, imgHeight;

		/**
		 * Assigned once through setAwt; all drawing and stroke methods need it set before they
		 * run.
		 */
		private Graphics2D awt = null;

		/**
		 * Hold BasicStroke constants; until set they are 0, which BasicStroke defines as CAP_BUTT
		 * and JOIN_MITER.
		 */
		private int lineJoin, lineCap;

		/**
		 * Starts at 0, so updateStroke builds no stroke until a nonzero width is set.
		 */
		private float lineWidth;

		private LineStyle lineStyle = LineStyle.SOLID;

		/**
		 * Applied to awt at each draw call: the foreground for outlines and text, the background
		 * for fills.
		 */
		private Color foregroundColor, backgroundColor;

		public JavaAwt(int width, int height, Graphics2D awt) {
			this(width, height);
			setAwt(awt);
		}

		protected JavaAwt(int width, int height) {
			this.imgWidth = width;
			this.imgHeight = height;
		}

		// ppppppppppppppppppppppppppppppppppppppppppppppppppp Settings
		// ppppppppppppppppppppppppppppppppppppppppppppppppppp
		protected final void setAwt(Graphics2D awt) {
			// A second call only reports and leaves the first Graphics2D and its hints in place.
			if (this.awt != null)
				ErrorReport.reportWithStack("AWT Graphics object already set");
			else {
				this.awt = awt;
				configureAwt(this.awt);
			}

		}

		@Override
		public final void setLineStyle(LineStyle lineStyle) {
			this.lineStyle = lineStyle;
			updateStroke();
		}

		@Override
		public final void fillOval(int x, int y, int width, int height) {
			// A negative size is reported and then mirrored so the box keeps the same area, e.g.
			// x=10, width=-4 becomes x=6, width=4; the same steps repeat in the other shape
			// methods.
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			// Skips only shapes wholly off the image; partly visible ones are drawn and AWT clips
			// the rest.
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(backgroundColor);
				awt.fillOval(x, y, width, height);
			}
		}

		@Override
		public final void drawOval(int x, int y, int width, int height) {
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(foregroundColor);
				awt.drawOval(x, y, width, height);
			}
		}

		@Override
		public final void drawRectangle(int x, int y, int width, int height) {
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(foregroundColor);
				awt.drawRect(x, y, width, height);
			}
		}

		@Override
		public final void drawLine(int x1, int y1, int x2, int y2) {
			awt.setColor(foregroundColor);
			// The line is trimmed to the image first, so far-off endpoints never reach AWT.
			innerDrawLine(x1, y1, x2, y2);
		}

		@Override
		public final void fillRectangle(int x, int y, int width, int height) {
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(backgroundColor);
				awt.fillRect(x, y, width, height);
			}
		}

		@Override
		public final void drawArc(int x, int y, int width, int height, int offset, int length) {
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(foregroundColor);
				awt.drawArc(x, y, width, height, offset, length);
			}
		}

		@Override
		public final void fillArc(int x, int y, int width, int height, int offset, int length) {
			if (width < 0) {
				ErrorReport.reportWithStack("Negative width");
				x += width;
				width = -width;
			}
			if (height < 0) {
				ErrorReport.reportWithStack("Negative height");
				y += height;
				height = -height;
			}
			if (isShapeInside(x, y, width, height)) {
				awt.setColor(backgroundColor);
				awt.fillArc(x, y, width, height, offset, length);
			}

		}

		@Override
		public final void fillPolygon(int x[], int y[]) {
			int len = x.length;
			awt.setColor(backgroundColor);
			// Fast path when every vertex is on the image; otherwise a Polygon clipped to the
			// image size is filled, and nothing is drawn when clipping leaves it empty.
			if (!anyOutside(x, y))
				awt.fillPolygon(x, y, len);
			else {
				Polygon clipped = new Polygon(x, y).clip(imgWidth, imgHeight);

				if (!clipped.isEmpty())
					awt.fillPolygon(clipped.getX(), clipped.getY(), clipped.size());
			}

		}

		@Override
		public final void drawPolygon(int x[], int y[]) {
			awt.setColor(foregroundColor);
			// With a vertex off the image, each edge is trimmed on its own, and the closing edge
			// from the last vertex back to the first is added by hand.
			if (anyOutside(x, y)) {
				int len = x.length;
				for (int i = 1; i < len; i++)
					innerDrawLine(x[i - 1], y[i - 1], x[i], y[i]);
				innerDrawLine(x[len - 1], y[len - 1], x[0], y[0]);
			}

			else
				awt.drawPolygon(x, y, x.length);
		}

		@Override
		public final void drawPolyline(int x[], int y[]) {
			awt.setColor(foregroundColor);
			// Same per-segment trimming as drawPolygon, but without the closing edge.
			if (anyOutside(x, y)) {
				int len = x.length;
				for (int i = 1; i < len; i++)
					innerDrawLine(x[i - 1], y[i - 1], x[i], y[i]);
			}
			else
				awt.drawPolyline(x, y, x.length);
		}

		@Override
		public final void setForegroundColor(RGB color) {
			// Replaces the whole color, so an alpha set earlier by setAlpha is not kept; call
			// setAlpha after the colors.
			this.foregroundColor = color.toAwt();
		}

		@Override
		public final void setBackgroundColor(RGB color) {
			this.backgroundColor = color.toAwt();
		}

		@Override
		public final void setLineWidth(float size) {
			this.lineWidth = size;
			updateStroke();
		}

		@Override
		public final void setLineJoin(LineJoin join) {
			lineJoin = join.toAwt();
			updateStroke();
		}

		@Override
		public final void setLineCap(LineCap cap) {
			lineCap = cap.toAwt();
			updateStroke();
		}

		/**
		 * Rebuilds the stroke from all four settings at once, so they can be set in any order.
		 * With width 0 it returns early, and the earlier stroke stays in place.
		 */
		protected final void updateStroke() {
			if (lineWidth == 0)
				return;

			awt.setStroke(JavaAwt.getStroke(lineWidth, lineStyle, lineCap, lineJoin));
		}

		@Override
		public final void setFont(FontDescriptor font) {
			awt.setFont(FontDescriptor.toAwtFont(font));
		}

		@Override
		public final void drawText(String text, int x, int y) {
			awt.setColor(foregroundColor);
			// AWT places text by its baseline, while callers give the top edge, so the font ascent
			// is added to move the baseline down.
			awt.drawString(text, x, y + awt.getFontMetrics().getAscent());
		}

		// ppppppppppppppppppppppppppppppppppppppppppppppppppp Utils
		// ppppppppppppppppppppppppppppppppppppppppppppppppppp

		private boolean anyOutside(int x[], int y[]) {
			// Reads y at each index of x, so y must be at least as long as x; a value exactly
			// equal to the width or height still counts as inside.
			for (int i = 0; i < x.length; i++) {
				int xVal = x[i], yVal = y[i];
				if (xVal < 0 || yVal < 0 || xVal > imgWidth || yVal > imgHeight)
					return true;
			}

			return false;
		}

		private boolean isShapeInside(int x, int y, int width, int height) {
			// Rejects a box only when it lies wholly left, right, above or below the image; e.g.
			// x=-20, width=10 gives x+width=-10 and is skipped, while x+width=0 is kept.
			if (x + width < 0 || x > imgWidth || y + height < 0 || y > imgHeight)
				return false;
			return true;

		}

		protected final void innerDrawLine(int x1, int y1, int x2, int y2) {
			// A null result means nothing of the segment lies on the image, so nothing is drawn.
			Segment trimmed = new Segment(x1, y1, x2, y2).trim(imgWidth, imgHeight);
			if (trimmed != null)
				awt.drawLine(trimmed.x1, trimmed.y1, trimmed.x2, trimmed.y2);
		}

		@Override
		public final void drawTranslateRotateText(String text, int drawX, int drawY, int translateX, int translateY, int angle) {
			// Works on a copy so the translation and rotation do not stay on awt; the copy has
			// awt's current color, font and clip, and is disposed in finally.
			Graphics2D g = (Graphics2D) awt.create();
			try {
				g.translate(translateX, translateY);
				// Angle is in degrees here, converted to the radians Graphics2D expects.
				g.rotate(Math.toRadians(angle));
				g.drawString(text, drawX, drawY + awt.getFontMetrics().getAscent());
			} finally {
				g.dispose();
			}
		}

		@Override
		public final void setAlpha(int alpha) {
			// Reads the channels of both current colors, so both colors must be set first. Only
			// the alpha changes: red, green and blue stay the same.
			foregroundColor = new Color(foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue(), alpha);
			backgroundColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), alpha);
		}

		@Override
		public final void setClipPath(float[] pts) {
			// The array holds x,y pairs and needs at least two points; a bad array is reported,
			// but the method still goes on.
			if (pts == null || pts.length / 2 < 2) {
				ErrorReport.report("Invalid Path specification.");
			}
			GeneralPath path = new GeneralPath();
			path.moveTo(pts[0], pts[1]);
			// Each step reads one pair: k++ inside the call takes x and moves k to y, then the
			// loop moves k to the next x. E.g. {0,0, 10,0, 10,10} gives moveTo(0,0), lineTo(10,0),
			// lineTo(10,10).
			for (int k = 2; k < pts.length; k++) {
				path.lineTo(pts[k++], pts[k]);
			}
			path.closePath();
			// Graphics2D.clip intersects with the current clip, so repeated calls can only shrink
			// the visible area.
			awt.clip(path);
		}

		// pppppppppppppppppppppppppppppppppppppppppppppppppp STATIC
		// pppppppppppppppppppppppppppppppppppppppppppppppppp

		public static void configureAwt(Graphics2D g) {
			Preconditions.checkNotNull(g);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// SRC_OVER at full opacity blends colors that carry an alpha, such as those made by
			// setAlpha, over what is already drawn.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		}

		public static Stroke getSolidStroke(float lineWidth) {
			return getStroke(lineWidth, LineStyle.SOLID, IGraphics.LineCap.BUTT, IGraphics.LineJoin.MITER);
		}

		public static Stroke getStroke(float lineWidth, LineStyle lineStyle, LineCap lineCap, LineJoin lineJoin) {
			Preconditions.checkNotNull(lineStyle);
			Preconditions.checkNotNull(lineCap);
			Preconditions.checkNotNull(lineJoin);
			// Null style, cap or join throws at once; the enums are then turned into AWT constants
			// for the private builder.
			return getStroke(lineWidth, lineStyle, lineCap.toAwt(), lineJoin.toAwt());
		}

		private static Stroke getStroke(float lineWidth, LineStyle lineStyle, int lineCap, int lineJoin) {
			// Dash parts scale with the width: width 2 gives dash 6, space 2, dot 2, so DASHDOT
			// becomes the pattern {6, 2, 2, 2}.
			float
			dash = 3 * lineWidth,
			space = 1 * lineWidth,
			dot = 1 * lineWidth;

			Stroke stroke;
			switch (lineStyle) {
			case SOLID:
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin);
				break;

			case DOT:
				// Miter limit 10 and dash phase 0 are used for every patterned style.
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin, 10, new float[] { dot, space }, 0);
				break;

			case DASH:
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin, 10, new float[] { dash, space }, 0);
				break;

			case DASHDOT:
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin, 10, new float[] { dash, space, dot, space }, 0);
				break;

			case DASHDOTDOT:
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin, 10, new float[] { dash, space, dot, space, dot, space }, 0);
				break;

			default:
				// Unknown styles are reported and drawn solid rather than failing.
				ErrorReport.report("Invalid style: " + lineStyle);
				stroke = new BasicStroke(lineWidth, lineCap, lineJoin);
				break;

			}

			return stroke;
		}

	}

	// ///////////////////////////////////////////////////

	static final class JavaAwtImage extends JavaAwt {

		/**
		 * Holds all drawing done through this object; toSwtImage converts it when called.
		 */
		private final BufferedImage img;

		public JavaAwtImage(int width, int height) {
			super(width, height);

			img = newBufferedImage(width, height);

			// Set only after the image exists, which is why the superclass has a constructor that
			// takes no Graphics2D.
			setAwt(img.createGraphics());
		}

		public Image toSwtImage() {
			ImageData imageData = convertToSWT(img);
			// A null device makes SWT use the current display; the caller must dispose the
			// returned Image.
			return new Image(null, imageData);
		}

		public static BufferedImage newBufferedImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}

		/**
		 * Direct palette with red, green and blue masks matching the int layout from getRGB, so
		 * its values can go straight into a 24-bit ImageData; the top alpha byte falls outside the
		 * masks.
		 */
		private static final PaletteData PALETTE_DATA = new PaletteData(0xFF << 16, 0xFF << 8, 0xFF);

		public static ImageData convertToSWT(BufferedImage bufferedImage) {
			ImageData data = new ImageData(bufferedImage.getWidth(), bufferedImage.getHeight(), 24, PALETTE_DATA);

			// Works out to width*3+3, e.g. 303 for width 100; getRGB makes its buffer that long,
			// and only the first width entries of the one row are used.
			int scansize = (bufferedImage.getWidth() * 3 + 3) * 4 / 4;
			WritableRaster alphaRaster = bufferedImage.getAlphaRaster();
			if (alphaRaster != null) {
				// Writing one alpha value makes ImageData create its alpha array before the
				// parallel rows start writing into it.
				data.setAlpha(0, 0, 0);
			}

			// Rows are converted in parallel; each task reads and writes only its own row y.
			IntStream.range(0, bufferedImage.getHeight()).parallel().forEach(y -> {
				int[] buff = bufferedImage.getRGB(0, y, bufferedImage.getWidth(), 1, null, 0, scansize);
				data.setPixels(0, y, bufferedImage.getWidth(), buff, 0);

				if (alphaRaster != null) {
					byte[] alphaBytes = new byte[bufferedImage.getWidth()];
					int alpha[];
					// The alpha raster has one sample per pixel; casting to byte keeps the low 8
					// bits, so 255 is stored as the byte 0xFF.
					alpha = alphaRaster.getPixels(0, y, bufferedImage.getWidth(), 1, (int[]) null);
					for (int i = 0; i < bufferedImage.getWidth(); i++) {
						alphaBytes[i] = (byte) alpha[i];
					}
					data.setAlphas(0, y, bufferedImage.getWidth(), alphaBytes, 0);
				}
			});
			return data;
		}
	}

	// ///////////////////////////////////////////////////

	final class Draw2d implements IGraphics {

		/**
		 * Turns RGB values and font descriptors into the draw2d resources that g needs.
		 */
		private final ResourceManager resourceManager;
		private final Graphics g;

		public Draw2d(ResourceManager resourceManager, Graphics g) {
			this.resourceManager = resourceManager;
			this.g = g;
		}

		@Override
		public void setLineStyle(LineStyle lineStyle) {
			g.setLineStyle(lineStyle.toSWT());
		}

		@Override
		public void setLineJoin(LineJoin join) {
			g.setLineJoin(join.toSwt());
		}

		@Override
		public void setLineCap(LineCap cap) {
			g.setLineCap(cap.toSwt());
		}

		@Override
		public void drawLine(int x1, int y1, int x2, int y2) {
			g.drawLine(x1, y1, x2, y2);
		}

		@Override
		public void fillOval(int x, int y, int w, int h) {
			g.fillOval(x, y, w, h);
		}

		@Override
		public void drawOval(int x, int y, int w, int h) {
			g.drawOval(x, y, w, h);
		}

		@Override
		public void drawRectangle(int x, int y, int w, int h) {
			g.drawRectangle(x, y, w, h);
		}

		@Override
		public void fillRectangle(int x, int y, int w, int h) {
			g.fillRectangle(x, y, w, h);
		}

		@Override
		public void drawArc(int x, int y, int w, int h, int offset, int length) {
			g.drawArc(x, y, w, h, offset, length);
		}

		@Override
		public void fillArc(int x, int y, int w, int h, int offset, int length) {
			g.fillArc(x, y, w, h, offset, length);
		}

		@Override
		public void setLineWidth(float size) {
			g.setLineWidthFloat(size);
		}

		/**
		 * Interleaves the two arrays into the flat x,y list draw2d expects, e.g. x={1,2}, y={5,6}
		 * gives {1,5,2,6}; y must be at least as long as x.
		 */
		protected static int[] convert(int[] x, int[] y) {
			int n = x.length;
			int[] points = new int[2 * n];
			for (int i = 0; i < n; i++) {
				points[2 * i + 0] = x[i];
				points[2 * i + 1] = y[i];
			}
			return points;
		}

		@Override
		public void fillPolygon(int[] x, int[] y) {
			g.fillPolygon(convert(x, y));
		}

		@Override
		public void drawPolygon(int[] x, int[] y) {
			g.drawPolygon(convert(x, y));
		}

		@Override
		public void drawPolyline(int[] x, int[] y) {
			g.drawPolyline(convert(x, y));
		}

		@Override
		public void setForegroundColor(RGB color) {
			g.setForegroundColor(resourceManager.getColor(color));
		}

		@Override
		public void setBackgroundColor(RGB color) {
			g.setBackgroundColor(resourceManager.getColor(color));
		}

		@Override
		public void setFont(FontDescriptor font) {
			g.setFont(resourceManager.getFont(font));
		}

		@Override
		public void drawText(String text, int x, int y) {
			// No ascent shift as in JavaAwt: here the y passed in is used as given.
			g.drawText(text, x, y);
		}

		@Override
		public void drawTranslateRotateText(String text, int drawX, int drawY, int translateX, int translateY, int angle) {
			// The state is saved and restored so the translation and rotation end with this call;
			// the angle is passed on in degrees.
			g.pushState();
			g.translate(translateX, translateY);
			g.rotate(angle);
			g.drawString(text, drawX, drawY);
			g.popState();
		}

		@Override
		public void setAlpha(int i) {
			g.setAlpha(i);
		}

		@Override
		public void setClipPath(float[] pts) {
			// Same pair layout and loop as the AWT version; the Path is a native SWT resource, so
			// it is disposed once clipPath has used it.
			if (pts == null || pts.length / 2 < 2) {
				ErrorReport.report("Invalid Path specification.");
			}
			Path path = new Path(Display.getCurrent());
			path.moveTo(pts[0], pts[1]);
			for (int k = 2; k < pts.length; k++) {
				path.lineTo(pts[k++], pts[k]);
			}
			path.close();
			g.clipPath(path);
			path.dispose();

		}

	}

	// ///////////////////////////////////////////////////

	final class Swt implements IGraphics {

		/**
		 * Turns RGB values and font descriptors into the SWT resources that the GC needs.
		 */
		private final ResourceManager resourceManager;
		private final GC g;

		public Swt(ResourceManager resourceManager, GC g) {
			this.resourceManager = resourceManager;
			this.g = g;
		}

		@Override
		public void setLineStyle(LineStyle lineStyle) {
			g.setLineStyle(lineStyle.toSWT());
		}

		@Override
		public void setLineJoin(LineJoin join) {
			g.setLineJoin(join.toSwt());
		}

		@Override
		public void setLineCap(LineCap cap) {
			g.setLineCap(cap.toSwt());
		}

		@Override
		public void drawLine(int x1, int y1, int x2, int y2) {
			g.drawLine(x1, y1, x2, y2);
		}

		@Override
		public void fillOval(int x, int y, int w, int h) {
			g.fillOval(x, y, w, h);
		}

		@Override
		public void drawOval(int x, int y, int w, int h) {
			g.drawOval(x, y, w, h);
		}

		@Override
		public void drawRectangle(int x, int y, int w, int h) {
			g.drawRectangle(x, y, w, h);
		}

		@Override
		public void fillRectangle(int x, int y, int w, int h) {
			g.fillRectangle(x, y, w, h);
		}

		@Override
		public void drawArc(int x, int y, int w, int h, int offset, int length) {
			g.drawArc(x, y, w, h, offset, length);
		}

		@Override
		public void fillArc(int x, int y, int w, int h, int offset, int length) {
			g.fillArc(x, y, w, h, offset, length);
		}

		@Override
		public void setLineWidth(float size) {
			// The GC takes whole pixels, so the width is truncated, e.g. 1.7 becomes 1.
			g.setLineWidth((int) size);
		}

		/**
		 * Same interleaving as Draw2d.convert: {x0, y0, x1, y1, ...}.
		 */
		protected static int[] convert(int[] x, int[] y) {
			int n = x.length;
			int[] points = new int[2 * n];
			for (int i = 0; i < n; i++) {
				points[2 * i + 0] = x[i];
				points[2 * i + 1] = y[i];
			}
			return points;
		}

		@Override
		public void fillPolygon(int[] x, int[] y) {
			g.fillPolygon(convert(x, y));
		}

		@Override
		public void drawPolygon(int[] x, int[] y) {
			g.drawPolygon(convert(x, y));
		}

		@Override
		public void drawPolyline(int[] x, int[] y) {
			g.drawPolyline(convert(x, y));
		}

		@Override
		public void setForegroundColor(RGB color) {
			g.setForeground(resourceManager.getColor(color));
		}

		@Override
		public void setBackgroundColor(RGB color) {
			g.setBackground(resourceManager.getColor(color));
		}

		@Override
		public void setFont(FontDescriptor font) {
			g.setFont(resourceManager.getFont(font));
		}

		@Override
		public void drawText(String text, int x, int y) {
			g.drawText(text, x, y);
		}

		@Override
		public void drawTranslateRotateText(String text, int drawX, int drawY, int translateX, int translateY, int angle) {
			Transform currTransform = new Transform(g.getDevice());
			// The GC copies its transform into currTransform, which is kept to restore the GC
			// afterwards.
			g.getTransform(currTransform);
			float[] currElems = new float[6];
			currTransform.getElements(currElems);
			// clone the current transform so that it can be restored untouched afterwards
			Transform newTransform = new Transform(g.getDevice(), currElems);
			newTransform.translate(translateX, translateY);
			// Both steps apply on top of the existing transform, so the text is placed in the same
			// coordinates as the other drawing; the angle is in degrees.
			newTransform.rotate(angle);
			g.setTransform(newTransform);
			// Disposed right after setTransform, because the GC keeps its own copy of the values.
			newTransform.dispose();
			// drawString is used, which unlike drawText does not process tabs or line breaks.
			g.drawString(text, drawX, drawY);
			g.setTransform(currTransform);
			currTransform.dispose();
		}

		@Override
		public void setAlpha(int i) {
			g.setAlpha(i);
		}

		@Override
		public void setClipPath(float[] pts) {
			if (pts == null || pts.length / 2 < 2) {
				ErrorReport.report("Invalid Path specification.");
			}
			Path path = new Path(Display.getCurrent());
			path.moveTo(pts[0], pts[1]);
			for (int k = 2; k < pts.length; k++) {
				path.lineTo(pts[k++], pts[k]);
			}
			path.close();
			// Unlike the AWT clip, this replaces the GC's clip with the path; the Path is disposed
			// once set.
			g.setClipping(path);
			path.dispose();

		}

	}

	// ///////////////////////////////////////////////////

	public enum LineCap {
		/**
		 * The default branches below are reached only if a constant is added without a case of its
		 * own; they report it and fall back to a valid constant.
		 */
		BUTT, ROUND, SQUARE;
		public int toSwt() {
			switch (this) {
			case BUTT:
				// SWT calls the butt cap CAP_FLAT.
				return SWT.CAP_FLAT;
			case ROUND:
				return SWT.CAP_ROUND;
			case SQUARE:
				return SWT.CAP_SQUARE;
			default:
				ErrorReport.report("Invalid Cap: " + this);
				return SWT.CAP_FLAT;
			}
		}

		public int toAwt() {
			switch (this) {
			case BUTT:
				return BasicStroke.CAP_BUTT;
			case ROUND:
				return BasicStroke.CAP_ROUND;
			case SQUARE:
				return BasicStroke.CAP_SQUARE;

			default:
				ErrorReport.report("Invalid Cap: " + this);
				return BasicStroke.CAP_BUTT;
			}
		}
	}

	public enum LineJoin {
		BEVEL, MITER, ROUND;

		public int toSwt() {
			switch (this) {
			case BEVEL:
				return SWT.JOIN_BEVEL;
			case MITER:
				return SWT.JOIN_MITER;
			case ROUND:
				return SWT.JOIN_ROUND;
			default:
				ErrorReport.report("Invalid Join: " + this);
				return SWT.JOIN_BEVEL;
			}
		}

		public int toAwt() {
			switch (this) {
			case BEVEL:
				return BasicStroke.JOIN_BEVEL;
			case MITER:
				return BasicStroke.JOIN_MITER;
			case ROUND:
				return BasicStroke.JOIN_ROUND;
			default:
				ErrorReport.report("Invalid Join: " + this);
				return BasicStroke.JOIN_BEVEL;
			}
		}

	}

}
