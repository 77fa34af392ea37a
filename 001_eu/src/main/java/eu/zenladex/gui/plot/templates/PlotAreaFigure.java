package eu.zenladex.gui.plot.templates;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.util.IGraphics;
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

/**
 * A template for displaying some data.
 * 
 * <p>
 * The drawing is performed by submitting the {@link #future} when a repaint is
 * requested. The async execution of this future will cause updating the image,
 * and then refresh the display.
 * 
 * The image is used as temporary changing the display while the image is being
 * computed. The scale of any change is hidden by the
 * {@link ImageContainer#draw} method, that however can return a 'false' value
 * asking for a full repaint
 * 
 * <p>
 * An {@link IGraphics} is passed to
 * {@link #drawSeries(IGraphics, IntRange, IntRange)} for drawing, while the
 * Range used for the drawing is returned.
 * 
 * <p>
 * When disposing, the drawing future can result in a CancellationException,
 * that is disregarded
 * 
 */
public abstract class PlotAreaFigure<P extends AGraphFigureProperties> extends Figure implements GraphPart.Exposer, IDisposable {

	/**
	 * Maximum data-per-pixel ratio between the stored image and the current view before the cached
	 * image is discarded; with 2.0, zooming in by more than a factor of two forces a fresh
	 * drawing.
	 */
	private static final double ZOOM_IN_THRESHOLD = 2.0;

	/**
	 * The background color. TODO: make it editable
	 */
	protected static final RGB BACKGROUND_COLOR = RGB.fromRGB(240, 240, 240);

	/**
	 * The properties defining the graphics
	 */
	protected final P graphProps;
	/**
	 * The manager for sharing resource
	 */
	protected final ResourceManager resourceManager;

	/**
	 * Main locking object.
	 */
	protected final Object lock = new Object();

	/**
	 * The current image. If not present (no series) will be null
	 */
	protected ImageContainer image = null;

	/**
	 * The future that will draw
	 */
	protected ListenableFuture<ImageContainer> future = null;

	/**
	 * Whether a new image is required.
	 */
	private boolean newImageRequired = false;

	/**
	 * The callback action to do when the future is completed It need to be
	 * defined in order to dispose the Image
	 */
	private final FutureCallback<ImageContainer> futureCallback = new FutureCallback<ImageContainer>() {

		@Override
		public void onSuccess(final ImageContainer result) {
			// register the new image for disposal
			PlotAreaFigure.this.disposableChain.addElementToDispose(result);

			// the oldImage to be disposed
			ImageContainer oldImage = null;
			synchronized (PlotAreaFigure.this.lock) {
				oldImage = PlotAreaFigure.this.image;
				PlotAreaFigure.this.image = result;
				// null indicates that we can recompute
				PlotAreaFigure.this.future = null;

				// in case another image is required immediately
				if (PlotAreaFigure.this.newImageRequired) {
					// Starts the follow-up drawing requested while this one ran; it runs under the
					// lock, and future was cleared just above so updateSeries does not just set
					// the flag again.
					PlotAreaFigure.this.updateSeries();
				}
			}
			// do not dispose inside the synchronized block
			if (oldImage != null) {
				// Removed from the chain first so a later dispose of the chain does not dispose
				// the image a second time.
				PlotAreaFigure.this.disposableChain.removeElementToDispose(oldImage);
				oldImage.dispose();
			}
			// Repainting must happen on the SWT UI thread, while this callback runs on an executor
			// thread.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					PlotAreaFigure.this.repaint();
				}
			});
		}

		@Override
		public void onFailure(final Throwable t) {
			synchronized (PlotAreaFigure.this.lock) {
				// null indicates that we can recompute
				PlotAreaFigure.this.future = null;
				// a drawing asked for while this one ran is still due
				if (PlotAreaFigure.this.newImageRequired) {
					PlotAreaFigure.this.updateSeries();
				}
			}
			// Cancellation is expected when the figure is disposed during a drawing and is not an
			// error.
			if (t instanceof CancellationException) {
				return;
			} else {
				ErrorReport.report(t);
			}
		}
	};

	/**
	 * The disposable chain. Mostly used to holds the images computed each time
	 * the image has to be refreshed.
	 */
	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();

	/**
	 * Default constructor.
	 * 
	 * @param resourceManager
	 *            the manager for sharing resources
	 * @param graphProps
	 *            the properties defining the graphics
	 */
	protected PlotAreaFigure(final ResourceManager resourceManager, P graphProps) {
		this.graphProps = graphProps;
		this.resourceManager = resourceManager;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.DATA;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Reporting any errors through the {@link ErrorReport}
	 */
	@Override
	public final void paint(final Graphics graphics) {
		try {
			// Exceptions are reported instead of thrown so a failing figure does not break
			// painting of the whole canvas.
			super.paint(graphics);
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	@Override
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);

		final Rectangle clientArea = this.getClientArea();
		final int width, height;
		{
			width = clientArea.width;
			height = clientArea.height;
		}
		// the background color
		g.setBackgroundColor(this.resourceManager.getColor(PlotAreaFigure.BACKGROUND_COLOR));
		g.fillRectangle(clientArea);

		// Image and future are read under the same lock the callback uses to swap them, so a
		// half-replaced state is never seen.
		synchronized (this.lock) {
			if (this.image != null) {
				// this will draw the old image
				// if the drawing is not suitable ask resubmit
				final boolean validImage = this.image.draw(g, this.getReference(), //
						new IntRange(this.getBounds().x, this.getBounds().right()), //
						new IntRange(this.getBounds().bottom(), this.getBounds().y));
				if (!validImage) {
					// The cached image was still drawn, scaled, as a placeholder; a new one is
					// requested because it no longer matches the view.
					this.updateSeries();
				}
			} else if (this.future == null) {
				// No image and no running drawing means nothing has been drawn yet, so the first
				// drawing is started here.
				this.updateSeries();
			}
		}
		if (this.graphProps.getBorderStyle().isEnabled()) {
			final int borderWidth = this.graphProps.getBorderWidth(), halfBorder = borderWidth / 2;
			g.setLineWidth(borderWidth);
			g.setForegroundColor(this.resourceManager.getColor(this.graphProps.getBorderColor()));
			g.setLineStyle(this.graphProps.getBorderStyle().toSWT());
			// The rectangle is inset by half the border width because the line is centred on the
			// path; for a width of 4 it starts 2 pixels in and is 4 pixels smaller.
			g.drawRectangle(clientArea.x + halfBorder, clientArea.y + halfBorder, width - borderWidth, height - borderWidth);
		}

	}

	/**
	 * A {@link PropertyChangeListener listener} that calls the
	 * {@link #updateSeries} method.
	 */
	protected final PropertyChangeListener updateSeries = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			updateSeries();
		}
	};

	/**
	 * Use that when things are changing to ask for a repaint. If a drawing is
	 * already in progress, a new one is requested once it completes.
	 */
	public final void updateSeries() {

		final Rectangle clientArea = this.getClientArea();
		final int width = clientArea.width;
		final int height = clientArea.height;
		// An unsized or collapsed figure cannot produce an image, so no drawing is scheduled until
		// it has a positive area.
		if (width <= 0 || height <= 0) {
			return;
		}

		synchronized (this.lock) {
			// a drawing is already running: ask for another one afterwards
			if (this.future != null) {
				// Requests are coalesced: any number of calls during a running drawing produce
				// only one further drawing.
				this.newImageRequired = true;
				return;
			}
			this.newImageRequired = false;

			this.future = Executors.getExecutorService()
								   .submit(new Callable<ImageContainer>() {

										@Override
										public ImageContainer call() throws Exception {
											// the y range is inverted
											// to have 0,0 in the
											// lower-left corner

											final IGraphics.JavaAwtImage g = new IGraphics.JavaAwtImage(width, height);
											final IntRange xRange = new IntRange(0, width);
											// Passing height as start and 0 as end flips the y
											// axis so that value 0 sits at the bottom edge.
											final IntRange yRange = new IntRange(height, 0);
											final Range reference = PlotAreaFigure.this.drawSeries(g, xRange, yRange);
											final Image image = g.toSwtImage();
											return new ImageContainer(image, xRange, yRange, reference);
										}
									});
			// The callback installs the result, disposes the previous image and schedules the
			// repaint.
			Futures.addCallback(this.future, this.futureCallback);
		}
	}

	/**
	 * Ask to return the reference domains used for the optimal drawing.
	 * 
	 * @return the reference for the drawing that will be passed to
	 *         the {@link ImageContainer}. might be <code>null</code>
	 */
	protected abstract Range getReference();

	/**
	 * The actual method that perform the drawing.
	 * 
	 * @param gInv
	 * @param xRange
	 * @param yRange
	 * @return
	 */
	protected abstract Range drawSeries(IGraphics gInv, IntRange xRange, IntRange yRange);

	@Override
	public void dispose() {
		this.disposableChain.dispose();
	}

	/**
	 * The container storing the image. It does compute where to place it, and
	 * possibly to translate and/or to scale the image.
	 * 
	 */
	protected final static class ImageContainer implements IDisposable {

		private final Image image;
		/**
		 * graphic X range and
		 */
		private final IntRange xScreen;
		/**
		 * graphic Y range. the YRange is supposed to be inverted
		 */
		private final IntRange yScreen;

		/**
		 * the original range for computing a correct drawing
		 */
		private final Range orig;

		/**
		 * The constructor.
		 * 
		 * @param image
		 * @param x
		 * @param y
		 * @param orig
		 */
		public ImageContainer(final Image image, final IntRange x, final IntRange y, final Range orig) {
			this.image = image;
			this.xScreen = x;
			this.yScreen = y;
			this.orig = orig;
		}

		/**
		 * Draw the stored image to the new screen area.
		 * 
		 * <p>
		 * If the image would have to be zoomed in more than twice, nothing is
		 * drawn and the method returns false.
		 * 
		 * @param g
		 * @param cur
		 *            the range used to compute the optimal part of the image to draw, might be <code>null</code>.
		 * @param xScreen
		 * @param yScreen
		 * @return if the drawn image is suitable, hence also the screen range,
		 *         i.e. do not need to initiate a new drawing
		 */
		public boolean draw(final Graphics g, final Range cur, final IntRange xScreen, final IntRange yScreen) {

			// without ranges, the image is drawn scaled to the screen area
			if (cur == null || this.orig == null) {
				g.drawImage(this.image, //
						this.xScreen.start, this.yScreen.end, //
						this.xScreen.width, -this.yScreen.width, //
						xScreen.start, yScreen.end, //
						xScreen.width, -yScreen.width);
				// Only exact reuse counts as valid: both references null and same pixel sizes;
				// otherwise the scaled image is just a placeholder.
				if (cur == this.orig && this.xScreen.width == xScreen.width && this.yScreen.width == yScreen.width) {
					return true;
				}
				return false;

			}
			// the domains might be null
			if (this.orig.xDom() == null || cur.xDom() == null || this.orig.yDom() == null || cur.yDom() == null) {
				// With a missing domain no scaling can be computed; the image is valid only if
				// both domains are the same objects, and nothing is drawn.
				if (this.orig.xDom() == cur.xDom() && this.orig.yDom() == cur.yDom()) {
					// the drawing should be correct
					return true;
				}
				return false;
			}
			// rescaling rate
			final double xRatio = this.orig.xDom().width / this.xScreen.width / (cur.xDom().width / xScreen.width);
			final double yRatio = this.orig.yDom().width / this.yScreen.width / (cur.yDom().width / yScreen.width);
			if (xRatio > PlotAreaFigure.ZOOM_IN_THRESHOLD || yRatio > PlotAreaFigure.ZOOM_IN_THRESHOLD) {
				// in this case we need to compute a new image
				return false;
			}

			boolean validImage = this.xScreen.width == xScreen.width && this.yScreen.width == yScreen.width;
			final ConverterCont conv = ConverterLinear.singleton; // TODO get the converter

			// common x domain
			final DoubleRange xCommon = combine(this.orig.xDom(), cur.xDom());
			if (xCommon == null) {
				return false;
			}
			// Non-short-circuit and evaluates both comparisons; the image is exact only when the
			// overlap equals both the old and the new domain.
			validImage &= xCommon.equals(cur.xDom()) & xCommon.equals(this.orig.xDom());
			// common y domain
			final DoubleRange yCommon = combine(this.orig.yDom(), cur.yDom());
			if (yCommon == null) {
				return false;
			}
			validImage &= yCommon.equals(cur.yDom()) & yCommon.equals(this.orig.yDom());

			final int srcX = (int) conv.valueToPixel(this.orig.xDom(), xCommon.start, this.xScreen);
			final int srcW = (int) conv.lengthToPixel(this.orig.xDom(), xCommon.width, this.xScreen);
			final int dstX = (int) conv.valueToPixel(cur.xDom(), xCommon.start, xScreen);
			final int dstW = (int) conv.lengthToPixel(cur.xDom(), xCommon.width, xScreen);

			// The source y uses the end of the overlap because the y screen range is inverted, so
			// its top row corresponds to the largest value.
			final int srcY = (int) conv.valueToPixel(this.orig.yDom(), yCommon.end, this.yScreen);
			// be careful: the height is negative
			final int srcH = (int) conv.lengthToPixel(this.orig.yDom(), -yCommon.width, this.yScreen);
			final int dstY = (int) conv.valueToPixel(cur.yDom(), yCommon.end, yScreen);
			final int dstH = (int) conv.lengthToPixel(cur.yDom(), -yCommon.width, yScreen);

			g.drawImage(this.image, //
					srcX, srcY, srcW, srcH, //
					dstX, dstY, dstW, dstH);
			return validImage;
		}

		/**
		 * Create a combination of two given ranges (the common domain
		 * for the two, if both positive or both negative).
		 * 
		 * @param a
		 *            not null
		 * @param b
		 *            not null
		 * @return <code>null</code> if no such a range is possible
		 */
		private static DoubleRange combine(final DoubleRange a, final DoubleRange b) {
			// --0-- if equals
			if (a.equals(b)) {
				return a;
			}
			// --0-- always incompatible if opposite signs
			if ((a.width > 0) ^ b.width > 0) {
				return null;
			}
			if (a.width > 0) {
				// For increasing ranges the overlap is the larger start to the smaller end, e.g.
				// [0,10] and [5,20] give [5,10]; no overlap or a single point gives null.
				final DoubleRange ret = new DoubleRange(Math.max(a.start, b.start), Math.min(a.end, b.end));
				if (ret.width > 0) {
					return ret;
				} else {
					return null;
				}
			}
			// both negative
			final DoubleRange ret = new DoubleRange(Math.min(a.start, b.start), Math.max(a.end, b.end));
			if (ret.width < 0) {
				return ret;
			} else {
				return null;
			}
		}

		@Override
		public void dispose() {
			this.image.dispose();
		}
	}

	/**
	 * Stores the x and y domains with their converters.
	 * 
	 */
	public interface Range {
		DoubleRange xDom();

		ConverterCont xConv();

		DoubleRange yDom();

		ConverterCont yConv();
	}
}
