/*
 * Base for wizard pages that show the model's current image on a canvas with zoom and drag-to-pan.
 * Subclasses create imgCanvas and panView, then call preparePanUtils; enter, initCanvas and
 * updateZoom all need both widgets to exist. The image's top-left sits at currOffsetX/Y and is
 * scaled by zoomFactor, while a drag's pan delta is kept apart until mouse up folds it into the
 * offset. mouseX/Y keep the last pointer position for subclass painting.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ToolItem;

public abstract class ImagePage extends CommonWizardPage<SpyCurveModel> {
	// Widgets
	protected Canvas imgCanvas;

	// Editing
	protected double zoomFactor = 1;

	// Utils
	protected ToolItem panView;
	/**
	 * True only between a left-button press with pan on and the next mouse up.
	 */
	protected boolean panActive;
	protected int panBeginX;
	protected int panBeginY;
	protected int panDetlaX;
	protected int panDetlaY;
	/**
	 * Canvas position of the image's top-left corner, in screen pixels.
	 */
	protected int currOffsetX;
	protected int currOffsetY;
	/**
	 * Updated only while the model is calibrated.
	 */
	protected int mouseX;
	protected int mouseY;

	// ----------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------

	public ImagePage(String pageName) {
		super(pageName);
	}

	// ----------------------------------------------------------
	// Commons
	// ----------------------------------------------------------

	@Override
	public void enter() {
		// Reset canvas
		panActive = false;
		panView.setSelection(false);
		initCanvas();
	}

	// ----------------------------------------------------------
	// Protected methods
	// ----------------------------------------------------------

	protected void updateZoom(double factor) {
		// Compute new zoom
		zoomFactor *= factor;
		// Compute new image offset
		if (!panView.getSelection()) {
			// Centers the newly scaled image: a canvas of 800x600 and a scaled image of 880x440
			// give offsets -40 and 80. With pan on, the offset is left as it is.
			Point size = imgCanvas.getSize();
			ImageData img = getModel().getScaledCurrent(zoomFactor);
			currOffsetX = (size.x - img.width) / 2;
			currOffsetY = (size.y - img.height) / 2;
		}
		imgCanvas.redraw();
	}

	// ----------------------------------------------------------
	// Utilities
	// ----------------------------------------------------------

	protected void initCanvas() {
		// Reset parameters
		zoomFactor = 1.0;
		// Retrieve sizes
		Point size = imgCanvas.getSize();
		// Fetched at zoom 1.0 so its width and height are the base size for the fit.
		ImageData img = getModel().getScaledCurrent(zoomFactor);
		if (img != null) {
			// Fits the whole image: a canvas of 800x600 and an image of 1600x800 give min(0.75,
			// 0.5) = 0.5 and offsets 0 and 100.
			zoomFactor = Math.min((double)size.y / img.height, (double)size.x / img.width);
			currOffsetX = (int)(size.x - img.width * zoomFactor) / 2;
			currOffsetY = (int)(size.y - img.height * zoomFactor) / 2;
		}
		// Cursor
		imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		// Update
		imgCanvas.redraw();
	}

	protected void preparePanUtils() {
		imgCanvas.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (getModel().isCalibrated()) {
					mouseX = e.x;
					mouseY = e.y;					
				}
				if (panActive) {
					panDetlaX = e.x - panBeginX;
					panDetlaY = e.y - panBeginY;
				}
				// A repaint is needed for a drag or for the cursor readout, which only uses
				// mouseX/Y once calibrated.
				if (panActive || getModel().isCalibrated()) {
					imgCanvas.redraw();
				}
			}
		});

		panView.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (panView.getSelection()) {
					imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				} else {
					imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
				}			
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		imgCanvas.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Commits the drag into the offset so later paints and click mappings use the new
				// position.
				if (panView.getSelection()) {
					panActive = false;
					currOffsetX += panDetlaX;
					currOffsetY += panDetlaY; 
					// Delta is applied, so it must not be added again on the next click
					panDetlaX = 0;
					panDetlaY = 0;
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// Only the left button starts a drag, and only while pan is selected.
				if (e.button == 1 && panView.getSelection()) {
					panActive = true;
					panBeginX = e.x;
					panBeginY = e.y;
				}
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
	}	
}
