/*
 * Calibration page of a wizard where the user straightens an image and ties two of its pixels to
 * known axis values. createControl builds a toolbar and a double-buffered canvas. Toolbar buttons
 * change the model image or the inherited view state (zoom, offsets, pan), then redraw. The
 * calibrating flag links the calibrate button, the mouse handler and the painter: once it is set,
 * a left click records the pixel, opens a CalibrationShell for the axis values and stores them in
 * the model. validateSettings turns the model's calibration state into the page message and
 * completion, and enter resyncs all of it.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.spycurve.ImgSpyCurve;
import eu.zenladex.gui.spycurve.wizard.model.CurvePoint;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CalibrateImagePage extends ImagePage {

	/**
	 * Default page message, restored by validateSettings whenever the model is not yet calibrated.
	 */
	private final String msgAdjustImage = "Adjust Image and select two Calibration points for the X and Y Axes\n(right click with the mouse on calibration points)";
	private final String msgPickPoint = "Left click on the desired calibration point and then insert \ncorresponding axis value";
	/**
	 * Marker diameter in canvas pixels; paint uses half of it (3) as the radius so each marker is
	 * centered on its point.
	 */
	private final int markerSize = 6;

	/**
	 * True from a press of the calibrate button until a point value is accepted; while true, the
	 * painter draws a hollow marker at the last click and left clicks pick calibration points.
	 */
	protected boolean calibrating;
	/**
	 * Kept as a field so the mouse handler and enter can disable it once the model holds a full
	 * calibration.
	 */
	protected ToolItem calibrate;

	public CalibrateImagePage() {
		super("Calibrate Image"); //$NON-NLS-1$
		setTitle("Calibrate Image"); //$NON-NLS-1$
		setMessage(msgAdjustImage);
		// Starts incomplete so the wizard cannot advance until validateSettings sees a calibrated
		// model.
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard.
	 *
	 * @param parent the parent
	 */
	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		ToolBar toolbar = new ToolBar(container, SWT.FLAT);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data.heightHint = 30;
		toolbar.setLayoutData(data);

		final ToolItem reset = new ToolItem(toolbar, SWT.PUSH);
		reset.setImage(ImgSpyCurve.BTN_RESET.getImage());
		reset.setToolTipText("Restore initial image and clean calibration");

		final ToolItem flipVrt = new ToolItem(toolbar, SWT.PUSH);
		flipVrt.setImage(ImgSpyCurve.BTN_FLIP_VRT.getImage());
		flipVrt.setToolTipText("Flip image vertically");

		final ToolItem flipHrz = new ToolItem(toolbar, SWT.PUSH);
		flipHrz.setImage(ImgSpyCurve.BTN_FLIP_HRZ.getImage());
		flipHrz.setToolTipText("Flip image horizontally");

		final ToolItem rotate = new ToolItem(toolbar, SWT.PUSH);
		rotate.setImage(ImgSpyCurve.BTN_ROTATE.getImage());
		rotate.setToolTipText("Clockwise rotate image of 90degs");

		new ToolItem(toolbar, SWT.SEPARATOR);

		final ToolItem skewLabelItem = new ToolItem(toolbar, SWT.SEPARATOR);
		Label skewLabel = new Label(toolbar, SWT.NONE);
		skewLabel.setImage(ImgSpyCurve.BTN_SKEW_DEG.getImage());
		skewLabel.pack();
		// The separator item hosts the label control, so its width must be set from the packed
		// label for the label to show.
		skewLabelItem.setWidth(skewLabel.getBounds().width + 2);
		skewLabelItem.setControl(skewLabel);
		final ToolItem skewItem = new ToolItem(toolbar, SWT.SEPARATOR);
		final Spinner skewImg = new Spinner(toolbar, SWT.BORDER);
		skewImg.setToolTipText("Skew image by a given angle");
		// Two digits make the integer selection count hundredths: the range -1000..1000 shows as
		// -10.00..10.00, stepping 0.05 per click and 0.10 per page.
		skewImg.setValues(0, -1000, 1000, 2, 5, 10);
		skewImg.pack();
		skewItem.setWidth(skewImg.getBounds().width);
		skewItem.setControl(skewImg);

		new ToolItem(toolbar, SWT.SEPARATOR);

		final ToolItem zoomFit = new ToolItem(toolbar, SWT.PUSH);
		zoomFit.setImage(ImgSpyCurve.BTN_ZOOM_FIT.getImage());
		zoomFit.setToolTipText("Fit image to canvas");

		final ToolItem zoomIn = new ToolItem(toolbar, SWT.PUSH);
		zoomIn.setImage(ImgSpyCurve.BTN_ZOOM_IN.getImage());
		zoomIn.setToolTipText("Zoom image In");

		final ToolItem zoomOut = new ToolItem(toolbar, SWT.PUSH);
		zoomOut.setImage(ImgSpyCurve.BTN_ZOOM_OUT.getImage());
		zoomOut.setToolTipText("Zoom image Out");

		// panView is an inherited field; as a check item, its selection shows whether panning is
		// on.
		panView = new ToolItem(toolbar, SWT.CHECK);
		panView.setImage(ImgSpyCurve.BTN_PAN_VIEW.getImage());
		panView.setToolTipText("Pan view");

		new ToolItem(toolbar, SWT.SEPARATOR);

		calibrate = new ToolItem(toolbar, SWT.CHECK);
		calibrate.setImage(ImgSpyCurve.BTN_CALIBRATE.getImage());
		calibrate.setToolTipText("Select a calibration point");

		final ToolItem clbClean = new ToolItem(toolbar, SWT.PUSH);
		clbClean.setImage(ImgSpyCurve.BTN_DELETE.getImage());
		clbClean.setToolTipText("Delete the calibration points");
		toolbar.pack();

		imgCanvas = new Canvas(container, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		imgCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		imgCanvas.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		imgCanvas.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// The model scales the current image by zoomFactor; if it returns null, nothing is
				// drawn, not even the markers.
				ImageData data = getModel().getScaledCurrent(zoomFactor);
				if (data != null) {
					// While a pan is active, the image is drawn shifted by the pending pan delta
					// on top of the stored offset.
					int xPos = currOffsetX + (panActive ? panDetlaX : 0);
					int yPos = currOffsetY + (panActive ? panDetlaY : 0);

					// A new SWT Image is built from the data on every paint and disposed right
					// after drawing, so no native image handle outlives the paint.
					final Image image = new Image(e.display, data);
					e.gc.drawImage(image, xPos, yPos);
					image.dispose();

					double xA = 0, xB = 0, yA = 0, yB = 0;
					final int mSize = markerSize / 2;

					if (getModel().getCalibrationPoint(0) != null) {
						xA = getModel().getCalibrationPoint(0).getXPosition();
						yA = getModel().getCalibrationPoint(0).getYPosition();
						e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_RED));
						// Point positions are image pixels and map to the canvas as offset + pixel
						// * zoom, minus the radius to center the marker; offset 10, x 50 and zoom
						// 2 give a circle spanning 107 to 113.
						e.gc.fillOval((int) (xPos + xA * zoomFactor - mSize), (int) (yPos + yA * zoomFactor - mSize), 2 * mSize, 2 * mSize);
					}

					if (getModel().getCalibrationPoint(1) != null) {
						xB = getModel().getCalibrationPoint(1).getXPosition();
						yB = getModel().getCalibrationPoint(1).getYPosition();
						e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_RED));
						e.gc.fillOval((int) (xPos + xB * zoomFactor - mSize), (int) (yPos + yB * zoomFactor - mSize), 2 * mSize, 2 * mSize);
					}

					// Hollow marker at the last clicked canvas position, shown while the axis
					// values are being typed.
					if (calibrating) {
						e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_RED));
						e.gc.drawOval(mouseX - mSize, mouseY - mSize, 2 * mSize, 2 * mSize);
					}

					if (getModel().isCalibrated()) {
						e.gc.setLineWidth(2);
						e.gc.setLineStyle(SWT.LINE_DOT);
						e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_RED));
						// The dotted rectangle spans the two calibration points; its width or
						// height is negative when point B lies left of or above point A.
						e.gc.drawRectangle((int) (xPos + xA * zoomFactor), (int) (yPos + yA * zoomFactor), (int) ((xB - xA) * zoomFactor), (int) ((yB - yA) * zoomFactor));

						// Converts the last stored mouse position back to image pixels using the
						// stored offset only, then asks the model for the axis values at that
						// pixel.
						double pxlX = (mouseX - currOffsetX) / zoomFactor;
						double pxlY = (mouseY - currOffsetY) / zoomFactor;
						CurvePoint cPnt = getModel().computePointValue(pxlX, pxlY);
						// %.6g prints six significant digits, so 12.3456789 shows as 12.3457.
						e.gc.drawText("Cursor At " + String.format("%.6g", cPnt.getX()) + ", " + String.format("%.6g", cPnt.getY()), 5, 0, true);
					}
				}
			}
		});

		zoomFit.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Fitting cancels any pan mode and unchecks the pan button before initCanvas
				// resets the view.
				panActive = false;
				panView.setSelection(panActive);
				initCanvas();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		zoomIn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Zoom in passes 1/1.1 (about 0.909) to the inherited updateZoom, and zoom out
				// passes 1.1.
				updateZoom(1 / 1.1);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		zoomOut.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				updateZoom(1.1);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		panView.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Any toggle of pan ends calibration mode, so later left clicks no longer pick
				// points.
				calibrating = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		reset.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Each image transform (reset, both flips, rotate) re-enables calibrate, sets the
				// skew spinner back to 0 and redraws.
				getModel().resetCurrent();
				skewImg.setSelection(0);
				calibrate.setEnabled(true);
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		flipVrt.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				getModel().flipVertical();
				calibrate.setEnabled(true);
				skewImg.setSelection(0);
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		flipHrz.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				getModel().flipHorizontal();
				calibrate.setEnabled(true);
				skewImg.setSelection(0);
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		rotate.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				getModel().rotate90();
				calibrate.setEnabled(true);
				skewImg.setSelection(0);
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		skewImg.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// getSelection counts hundredths, so dividing by 100.0 yields the shown value: 250
				// becomes 2.5. Unlike the other transforms, this one leaves the spinner as set.
				getModel().rotateAlpha(skewImg.getSelection() / 100.0);
				calibrate.setEnabled(true);
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		calibrate.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				panActive = false;
				panView.setSelection(panActive);
				// Entering calibration mode also switches panning off, and the crosshair cursor
				// marks the mode.
				setMessage(msgPickPoint, IMessageProvider.INFORMATION);
				calibrating = true;
				imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_CROSS));
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		clbClean.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// validateSettings runs after the points are cleared, so the page returns to
				// incomplete with the default message.
				getModel().resetCalibrationPoints();
				calibrate.setEnabled(true);
				validateSettings();
				imgCanvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		preparePanUtils();

		imgCanvas.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Only a left click while calibrating picks a point; other buttons, and clicks
				// outside calibration mode, are ignored here.
				if (calibrating && e.button == 1) {
					// Canvas to image pixels: subtract the offset and divide by the zoom, so a
					// click at x 110 with offset 10 and zoom 2 gives pixel 50.
					double pxlX = (e.x - currOffsetX) / zoomFactor;
					double pxlY = (e.y - currOffsetY) / zoomFactor;
					mouseX = e.x;
					mouseY = e.y;
					// Redraws first so the hollow marker appears at the click before the value
					// dialog opens.
					imgCanvas.redraw();

					CalibrationShell oShell = new CalibrationShell(imgCanvas.getShell());
					// The dialog opens 10 pixels right of and below the click, mapped from canvas
					// to display coordinates; openShell blocks until Apply or Cancel.
					oShell.openShell(e.display.map(imgCanvas, null, e.x + 10, e.y + 10));
					// On Cancel the values are NaN and no point is stored; calibrating stays true,
					// so the next left click tries again.
					if (oShell.isValid()) {
						getModel().setCalibrationPoint(pxlX, pxlY, oShell.getXValue(), oShell.getYValue());
						calibrating = false;
						calibrate.setSelection(false);
						// Calibrate stays enabled until the model reports a complete calibration,
						// so the second point can still be picked.
						calibrate.setEnabled(!getModel().isCalibrated());
						imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
						validateSettings();
					}
					imgCanvas.redraw();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});
	}

	// Validation
	private boolean validateSettings() {
		// Resets the error, message and completion first, so each call reflects only the current
		// model state.
		setErrorMessage(null);
		setMessage(msgAdjustImage);
		setPageComplete(false);
		if (getModel().isCalibrated()) {
			setMessage("Calibration has been complited. Press Next to start extracting points", IMessageProvider.INFORMATION);
			setPageComplete(true);
			return true;
		}
		// If both points are set while the model still reports no calibration, an error is shown
		// and the page stays incomplete.
		if (!getModel().isCalibrated() && getModel().getCalibrationPoint(0) != null && getModel().getCalibrationPoint(1) != null) {
			setErrorMessage("Calibration points are badly aligned or not defined");
		}
		return false;
	}

	public void init() {
	}

	@Override
	public void enter() {
		// Needs createControl to have run, because calibrate is created there. The button is
		// enabled only while the model lacks a full calibration; then the view is reset and the
		// page status refreshed.
		calibrate.setEnabled(!getModel().isCalibrated());
		initCanvas();
		validateSettings();
	}
}
