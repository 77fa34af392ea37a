package eu.zenladex.gui.tables.metadata.images;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.DoubleReference;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Shows one image scaled by a zoom level, centred while it is smaller than the canvas and
 * scrollable (scroll bars or dragging with the mouse) when larger. With auto-fit on, the zoom
 * follows the canvas size so the whole image is visible; any other zoom change, including
 * Ctrl+mouse wheel on the canvas, turns auto-fit off. The image is not owned by the canvas and
 * is never disposed here. After the image, {@link #drawOverlay(GC)} paints over the canvas.
 */
public class ImageCanvas extends Canvas {

	/** Zoom limits; the zoom level is kept in this range. */
	private static final double MIN_ZOOM = 0.01;
	private static final double MAX_ZOOM = 10.0;
	private static final double WHEEL_ZOOM_FACTOR = 1.25;

	private final BooleanReference autoFit = new BooleanReference(true);
	private final DoubleReference zoomLevel = new DoubleReference(1.0);

	private Image image;
	/** Top left of the visible part, in zoomed image pixels. */
	private int originX = 0;
	private int originY = 0;
	/** Set while the canvas sets the fitting zoom itself, so auto-fit stays on. */
	private boolean fitting = false;
	private Point dragStart = null;

	/**
	 * The references can change on any thread, so the work is moved to the UI thread.
	 */
	private final PropertyChangeListener zoomListener = evt -> onUiThread(this::zoomChanged);
	private final PropertyChangeListener autoFitListener = evt -> onUiThread(() -> {
		if (autoFit.getValue()) {
			fit();
		}
	});

	public ImageCanvas(Composite parent) {
		// NO_BACKGROUND is used because paint fills the background itself; DOUBLE_BUFFERED avoids
		// flicker while dragging.
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);

		zoomLevel.addPropertyChangeListener("value", zoomListener); //$NON-NLS-1$
		autoFit.addPropertyChangeListener("value", autoFitListener); //$NON-NLS-1$

		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> {
			if (autoFit.getValue()) {
				fit();
			} else {
				updateScrollBars();
			}
		});
		addListener(SWT.MouseVerticalWheel, this::wheel);
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1 && image != null) {
				dragStart = new Point(e.x, e.y);
			}
		});
		addListener(SWT.MouseMove, e -> {
			if (dragStart != null) {
				// The view moves against the mouse, and the start point is reset after each move,
				// so every event scrolls only by its own delta.
				scrollTo(originX - (e.x - dragStart.x), originY - (e.y - dragStart.y));
				dragStart = new Point(e.x, e.y);
			}
		});
		addListener(SWT.MouseUp, e -> dragStart = null);
		getHorizontalBar().addListener(SWT.Selection, e -> {
			originX = getHorizontalBar().getSelection();
			redraw();
		});
		getVerticalBar().addListener(SWT.Selection, e -> {
			originY = getVerticalBar().getSelection();
			redraw();
		});
		// The references are handed out by the getters and hold listeners that capture this
		// canvas; removing them lets a disposed canvas be collected.
		addListener(SWT.Dispose, e -> {
			zoomLevel.removePropertyChangeListener("value", zoomListener); //$NON-NLS-1$
			autoFit.removePropertyChangeListener("value", autoFitListener); //$NON-NLS-1$
		});
		updateScrollBars();
	}

	/**
	 * @return the auto-fit switch; the canvas turns it off when the zoom is changed otherwise
	 */
	public BooleanReference getAutoFit() {
		return autoFit;
	}

	/**
	 * @return the zoom level, 1 for the image's own size; values outside 0.01..10 are clamped
	 */
	public DoubleReference getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * Shows <code>newImage</code> from its top left corner; null shows only the overlay. The
	 * caller keeps owning the image.
	 */
	public void setImage(Image newImage) {
		checkWidget();
		this.image = newImage;
		originX = 0;
		originY = 0;
		if (autoFit.getValue()) {
			fit();
		} else {
			updateScrollBars();
		}
		redraw();
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Paints over the image (or the empty canvas); does nothing by default.
	 */
	protected void drawOverlay(GC gc) {
	}

	private void paint(GC gc) {
		final Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		if (image != null && !image.isDisposed()) {
			final Rectangle bounds = image.getBounds();
			final double zoom = zoomLevel.getValue();
			// At least one pixel, so a tiny zoom still draws something.
			final int width = Math.max(1, (int) Math.round(bounds.width * zoom));
			final int height = Math.max(1, (int) Math.round(bounds.height * zoom));
			// Centred along an axis where the image is smaller than the canvas.
			final int x = width < area.width ? (area.width - width) / 2 : -originX;
			final int y = height < area.height ? (area.height - height) / 2 : -originY;
			// HIGH smooths a shrunken image; NONE keeps enlarged pixels sharp.
			gc.setInterpolation(zoom < 1 ? SWT.HIGH : SWT.NONE);
			gc.drawImage(image, 0, 0, bounds.width, bounds.height, x, y, width, height);
		}
		drawOverlay(gc);
	}

	private void wheel(Event e) {
		// MOD1 is Ctrl, or Command on macOS. Without it the wheel scrolls as usual.
		if ((e.stateMask & SWT.MOD1) == 0 || image == null) {
			return;
		}
		// Stops this wheel event from also scrolling the canvas.
		e.doit = false;
		final double zoom = zoomLevel.getValue();
		// For example 1.0, then 1.25, then 1.5625; zoomChanged clamps values out of range.
		zoomLevel.setValue(e.count > 0 ? zoom * WHEEL_ZOOM_FACTOR : zoom / WHEEL_ZOOM_FACTOR);
	}

	private void zoomChanged() {
		if (isDisposed()) {
			return;
		}
		final double zoom = zoomLevel.getValue();
		final double clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		if (clamped != zoom) {
			// Fires again with the clamped value.
			zoomLevel.setValue(clamped);
			return;
		}
		// Zoom changes made by fit don't count as a user zoom.
		if (!fitting && autoFit.getValue()) {
			autoFit.setValue(false);
		}
		updateScrollBars();
		redraw();
	}

	/**
	 * Sets the zoom that shows the whole image in the canvas.
	 */
	private void fit() {
		if (isDisposed()) {
			return;
		}
		if (image != null && !image.isDisposed()) {
			final Rectangle area = getClientArea();
			final Rectangle bounds = image.getBounds();
			if (area.width > 0 && area.height > 0) {
				// The smaller ratio lets the whole image fit: for an 800x600 canvas and a 1600x900
				// image, min(0.5, 0.667) = 0.5.
				final double zoom = Math.min((double) area.width / bounds.width, (double) area.height / bounds.height);
				fitting = true;
				// finally clears the flag even if a listener throws; otherwise later user zooms
				// would leave auto-fit on.
				try {
					zoomLevel.setValue(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
				} finally {
					fitting = false;
				}
			}
		}
		originX = 0;
		originY = 0;
		updateScrollBars();
		redraw();
	}

	private void scrollTo(int x, int y) {
		final ScrollBar h = getHorizontalBar();
		final ScrollBar v = getVerticalBar();
		// Bounded by maximum minus thumb, the last scroll position; 0 while the bar is off because
		// the image fits.
		originX = h.getEnabled() ? Math.max(0, Math.min(x, h.getMaximum() - h.getThumb())) : 0;
		originY = v.getEnabled() ? Math.max(0, Math.min(y, v.getMaximum() - v.getThumb())) : 0;
		h.setSelection(originX);
		v.setSelection(originY);
		redraw();
	}

	private void updateScrollBars() {
		final Rectangle area = getClientArea();
		int width = 0;
		int height = 0;
		if (image != null && !image.isDisposed()) {
			final Rectangle bounds = image.getBounds();
			width = (int) Math.round(bounds.width * zoomLevel.getValue());
			height = (int) Math.round(bounds.height * zoomLevel.getValue());
		}
		setBar(getHorizontalBar(), width, area.width);
		setBar(getVerticalBar(), height, area.height);
		// This keeps the origin within the content after a zoom or resize, so the view never
		// starts past the end.
		originX = getHorizontalBar().getEnabled() ? Math.min(originX, Math.max(0, width - area.width)) : 0;
		originY = getVerticalBar().getEnabled() ? Math.min(originY, Math.max(0, height - area.height)) : 0;
		getHorizontalBar().setSelection(originX);
		getVerticalBar().setSelection(originY);
	}

	private static void setBar(ScrollBar bar, int content, int visible) {
		if (content > visible && visible > 0) {
			bar.setEnabled(true);
			// Maximum is the content and the thumb is the visible size; a step is a tenth of the
			// view, a page the whole view.
			bar.setValues(bar.getSelection(), 0, content, visible, Math.max(1, visible / 10), visible);
		} else {
			bar.setEnabled(false);
			// With a range of 0 to 1 and a thumb of 1, the selection reads 0.
			bar.setValues(0, 0, 1, 1, 1, 1);
		}
	}

	private void onUiThread(Runnable r) {
		if (isDisposed()) {
			return;
		}
		// Display.getCurrent is null on a thread with no display.
		if (Display.getCurrent() == getDisplay()) {
			r.run();
		} else {
			getDisplay().asyncExec(() -> {
				// The canvas may be disposed before the queued runnable runs.
				if (!isDisposed()) {
					r.run();
				}
			});
		}
	}

}
