/*
 * Paints a plot's data area by rendering its series on a background executor into an off-screen
 * image, then copying that image into the figure when it paints. updateSeries starts a job that
 * calls the subclass's drawSeries at the current client size. The future callback puts the
 * finished ImageContainer into the image field under the shared lock, disposes the previous image
 * and posts a repaint to the SWT display thread. While a job is running, further requests only set
 * a flag, and the callback then starts one follow-up render. paintFigure reuses the cached image,
 * rescaled to the current axis ranges, and requests a new render whenever that reuse is not an
 * exact match.
 */
package eu.zenladex.gui.plot;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.Executors;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public abstract class PlotAreaFigure<P extends AGraphFigureProperties> extends Figure
		implements GraphPart.Exposer, IDisposable {
	/**
	 * Largest factor by which the current view may be zoomed in relative to the cached image;
	 * above it, draw paints nothing and returns false rather than stretching a coarse picture.
	 */
	private static final double ZOOM_IN_THRESHOLD = 2d;
	protected static final RGB BACKGROUND_COLOR = RGB.fromRGB(240, 240, 240);

	protected final P graphProps;
	protected final ResourceManager resourceManager;

	/**
	 * Guards image, future and newImageRequired, which the paint thread and the executor callback
	 * both read and write.
	 */
	protected final Object lock = new Object();
	protected ImageContainer image = null;
	protected ListenableFuture<ImageContainer> future = null;
	/**
	 * Set when a render is requested while another is running, so that one more render starts when
	 * the running one finishes.
	 */
	private boolean newImageRequired = false;
	private final FutureCallback<ImageContainer> futureCallback = new FutureCallback<ImageContainer>() {
		@Override
		public void onSuccess(ImageContainer result) {
			// The result is registered before it is published, so that dispose also releases it if
			// it is never painted.
			disposableChain.addElementToDispose(result);
			ImageContainer oldImage;
			synchronized (lock) {
				oldImage = image;
				image = result;
				future = null;
				if (newImageRequired) {
					updateSeries();
				}
			}
			// The old image is disposed after image already points to the new one, so paintFigure,
			// which draws under the lock, cannot reach it any more.
			if (oldImage != null) {
				disposableChain.removeElementToDispose(oldImage);
				oldImage.dispose();
			}
			// The callback runs off the UI thread, so the repaint is posted to the SWT display
			// thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					repaint();
				}
			});
		}

		// Clears future so later requests can start a render again; a cancellation is ignored and
		// any other failure is reported.
		public void onFailure(Throwable t) {
			synchronized (lock) {
				future = null;
				if (newImageRequired) {
					updateSeries();
				}
			}
			if (t instanceof CancellationException) {
				return;
			}
			ErrorReport.report(t);
		}
	};

	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();

	protected PlotAreaFigure(ResourceManager resourceManager, P graphProps) {
		this.graphProps = graphProps;
		this.resourceManager = resourceManager;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.DATA;
	}

	@Override
	public final void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);

		Rectangle clientArea = getClientArea();

		int width = clientArea.width;
		int height = clientArea.height;

		// paint background
		g.setBackgroundColor(resourceManager.getColor(BACKGROUND_COLOR));
		g.fillRectangle(clientArea);

		// paint the content
		synchronized (lock) {
			// The y range is passed bottom to top, matching how the image was rendered; a false
			// result means the picture is stale, so it stays on screen while a fresh render is
			// requested.
			if (image != null) {
				boolean validImage = image.draw(g, getReference(), new IntRange(getBounds().x, getBounds().right()),
						new IntRange(getBounds().bottom(), getBounds().y));
				if (!validImage) {
					updateSeries();
				}

			} else if (future == null) {
				// There is no image and no render running, so the first render is started here.
				updateSeries();
			}
		}
		// paint the border
		if (graphProps.getBorderStyle().isEnabled()) {
			int borderWidth = graphProps.getBorderWidth();
			// The stroke is inset by half its width so it stays inside the client area; for
			// example, width 4 draws from x+2 with size width-4.
			int halfBorder = borderWidth / 2;
			g.setLineWidth(borderWidth);
			g.setForegroundColor(resourceManager.getColor(graphProps.getBorderColor()));
			g.setLineStyle(graphProps.getBorderStyle().toSWT());
			g.drawRectangle(clientArea.x + halfBorder, clientArea.y + halfBorder, width - borderWidth,
					height - borderWidth);
		}
	}

	/**
	 * Listener that subclasses can subscribe to model properties so that any change triggers a
	 * re-render.
	 */
	protected final PropertyChangeListener updateSeries = new PropertyChangeListener() {
		@Override
		public void propertyChange(@SuppressWarnings("unused") PropertyChangeEvent evt) {
			updateSeries();
		}
	};

	/**
	 * The client size is captured on the calling thread, and the job only uses these copies; a
	 * zero or negative size starts nothing.
	 */
	public final void updateSeries() {
		Rectangle clientArea = getClientArea();
		final int width = clientArea.width;
		final int height = clientArea.height;

		if ((width <= 0) || (height <= 0)) {
			return;
		}
		synchronized (lock) {
			// Only one render runs at a time; a request that arrives meanwhile is deferred through
			// the flag.
			if (future != null) {
				newImageRequired = true;
				return;
			} else {
				newImageRequired = false;
			}
			future = Executors.getExecutorService().submit(new Callable<ImageContainer>() {
				@Override
				public ImageContainer call() throws Exception {
					final IGraphics.JavaAwt g = new IGraphics.JavaAwt(width, height);
					IntRange xRange = new IntRange(0, width);
					// The y range runs from height to 0, so larger values map to smaller pixel
					// rows.
					IntRange yRange = new IntRange(height, 0);
					// The ranges that drawSeries reports are stored with the image, so that paint
					// can compare them later with getReference.
					Range reference = drawSeries(g, xRange, yRange);
					final Image image = g.toSwtImage();
					return new ImageContainer(image, xRange, yRange, reference);
				}
			});
			// The callback takes the same lock, so it cannot clear future before this assignment
			// is complete.
			Futures.addCallback(future, futureCallback);
		}
	}

	/**
	 * Current axis ranges, which are compared with the ranges the cached image was drawn for; a
	 * null result makes draw stretch the whole image.
	 */
	protected abstract Range getReference();

	protected abstract Range drawSeries(IGraphics g, IntRange xScreenRange, IntRange yScreenRange);

	@Override
	public void dispose() {
		disposableChain.dispose();
	}

	/**
	 * Snapshot of the x and y domains together with their value-to-pixel converters, built from
	 * explicit values, from two range managers or from a cartesian series.
	 */
	public static class Range {
		public final DoubleRange xDom, yDom;
		public final ConverterCont xConv, yConv;

		public Range(DoubleRange xDom, ConverterCont xConv, DoubleRange yDom, ConverterCont yConv) {
			this.xDom = xDom;
			this.xConv = xConv;
			this.yDom = yDom;
			this.yConv = yConv;
		}

		public Range(RangeManager<DoubleRange, ?, ? extends ConverterCont> x,
				RangeManager<DoubleRange, ?, ? extends ConverterCont> y) {
			xDom = x.getDomain();
			xConv = x.getConverter();
			yDom = y.getDomain();
			yConv = y.getConverter();
		}

		public Range(ICartesianSeries s) {
			RangeManager<DoubleRange, ?, ? extends ConverterCont> xRange = s.getRangeManagerX();
			xDom = xRange.getDomain();
			xConv = xRange.getConverter();

			RangeManager<DoubleRange, ?, ? extends ConverterCont> yRange = s.getRangeManagerY();
			yDom = yRange.getDomain();
			yConv = yRange.getConverter();
		}
	}

	/**
	 * Holds a rendered SWT image with the screen ranges and the Range it was drawn for, and
	 * disposes the image when it is disposed.
	 */
	protected static final class ImageContainer implements IDisposable {
		private final Image image;
		private final IntRange xScreen, yScreen;
		private final Range orig;

		public ImageContainer(Image image, IntRange x, IntRange y, Range orig) {
			this.image = image;
			this.xScreen = x;
			this.yScreen = y;
			this.orig = orig;
		}

		public boolean draw(Graphics g, Range cur, IntRange xScreen, IntRange yScreen) {
			// If either side lacks ranges, the whole image is stretched onto the target; the
			// result is exact only when both are null and the sizes are unchanged.
			if ((cur == null) || (orig == null)) {
				g.drawImage(image, this.xScreen.start, this.yScreen.end, this.xScreen.width, -this.yScreen.width,
						xScreen.start, yScreen.end, xScreen.width, -yScreen.width);
				if ((cur == orig) && (this.xScreen.width == xScreen.width) && (this.yScreen.width == yScreen.width)) {
					return true;
				} else {
					return false;
				}
			}
			if ((orig.xDom != null) && (cur.xDom != null) && (orig.yDom != null) && (cur.yDom != null)) {

				// check for the zoom in
				double xRatio = orig.xDom.width / this.xScreen.width / (cur.xDom.width / xScreen.width);
				// Domain units per pixel of the old image divided by the current one; for example,
				// 100 over 500 px against 40 over 500 px gives 2.5, which exceeds the threshold.
				double yRatio = orig.yDom.width / this.yScreen.width / (cur.yDom.width / yScreen.width);
				if ((xRatio > ZOOM_IN_THRESHOLD) || (yRatio > ZOOM_IN_THRESHOLD)) {
					return false;
				}

				boolean validImage = (this.xScreen.width == xScreen.width) && (this.yScreen.width == yScreen.width);
				// x axis
				DoubleRange xCommon = combine(orig.xDom, cur.xDom);
				// A null result means the domains do not overlap or run in opposite directions, so
				// nothing is drawn.
				if (xCommon == null) {
					return false;
				} else {
					// The non-short-circuit & keeps the image valid only if the common range
					// equals both domains, that is, only if the domains are identical.
					validImage &= xCommon.equals(cur.xDom) & xCommon.equals(orig.xDom);
				}
				// y axis
				DoubleRange yCommon = combine(orig.yDom, cur.yDom);
				if (yCommon == null) {
					return false;
				} else {
					validImage &= yCommon.equals(cur.yDom) & yCommon.equals(orig.yDom);
				}
				// Only the shared part of the domains is copied: its pixels under the old
				// converter and screen range become the source, and under the current ones become
				// the destination.
				int srcX = (int) orig.xConv.valueToPixel(orig.xDom, xCommon.start, this.xScreen);
				int srcW = (int) orig.xConv.lengthToPixel(orig.xDom, xCommon.width, this.xScreen);

				int dstX = (int) cur.xConv.valueToPixel(cur.xDom, xCommon.start, xScreen);
				int dstW = (int) cur.xConv.lengthToPixel(cur.xDom, xCommon.width, xScreen);

				// For y the rectangle starts at yCommon.end and uses a negated length, mirroring
				// the bottom-to-top screen ranges.
				int srcY = (int) orig.yConv.valueToPixel(orig.yDom, yCommon.end, this.yScreen);
				int srcH = (int) orig.yConv.lengthToPixel(orig.yDom, -yCommon.width, this.yScreen);

				int dstY = (int) cur.yConv.valueToPixel(cur.yDom, yCommon.end, yScreen);
				int dstH = (int) cur.yConv.lengthToPixel(cur.yDom, -yCommon.width, yScreen);

				g.drawImage(image, srcX, srcY, srcW, srcH, dstX, dstY, dstW, dstH);
				return validImage;
			} else {
				// Without all four domains nothing is drawn, and the result is valid only when the
				// domain objects are the very same ones.
				if ((orig.xDom == cur.xDom) && (orig.yDom == cur.yDom)) {
					return true;
				} else {
					return false;
				}
			}
		}

		/**
		 * Intersects two ranges of the same orientation; for ascending ranges it takes the larger
		 * start and the smaller end, so [0,10] and [5,20] give [5,10].
		 */
		private static DoubleRange combine(DoubleRange a, DoubleRange b) {
			if (a.equals(b)) {
				return a;
			}
			// Ranges whose widths differ in sign cannot be combined.
			if ((a.width > 0) ^ (b.width > 0)) {
				return null;
			}
			if (a.width > 0) {
				DoubleRange ret = new DoubleRange(Math.max(a.start, b.start), Math.min(a.end, b.end));
				if (ret.width > 0) {
					return ret;
				} else {
					return null;
				}
			} else {
				// For descending ranges it takes the smaller start and the larger end, and the
				// result must still have a negative width.
				DoubleRange ret = new DoubleRange(Math.min(a.start, b.start), Math.max(a.end, b.end));
				if (ret.width < 0) {
					return ret;
				} else {
					return null;
				}
			}
		}

		@Override
		public void dispose() {
			image.dispose();
		}
	}
}
