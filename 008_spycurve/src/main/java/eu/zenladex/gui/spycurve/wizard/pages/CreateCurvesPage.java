/*
 * Wizard page where the user builds named series of data points over the model's image. Points are
 * either clicked in by hand or found by clicking a color that the model then tracks. createControl
 * builds a toolbar and a canvas and wires every listener; the paint listener draws the scaled
 * image, a cursor readout in model units and red markers for the series selected in the combo.
 * isPicking and the addPoints and autoPoints items hold the picking mode, which is kept exclusive
 * of panning. The page is complete once any series holds a point, and enter must run after
 * createControl because it uses the widgets.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.spycurve.ImgSpyCurve;
import eu.zenladex.gui.spycurve.wizard.model.CurvePoint;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurve;
import eu.zenladex.gui.utils.SwtUtils;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CreateCurvesPage extends ImagePage {

	// ----------------------------------------------------------
	// Private fields
	// ----------------------------------------------------------
	
    // On page messages
    private static final String msgAddSeries = "Type name and press button to add a new empty Series of data";
    /**
     * Shown by adjustCursor while manual picking is on; the two clicks match the buttons 1 and 3
     * handled in the canvas mouseDown listener.
     */
    private static final String msgAddPoints = "Left click to add a new point\nRight click to remove closest point"; //$NON-NLS-1$
    private static final String msgAutoPoints = "Left click to select a color for automatic curve tracking.\nUse Grid settings to define how many points should be retrieved"; //$NON-NLS-1$
	
	/**
	 * Radius in screen pixels of each point marker; the drawn oval is twice this wide and tall,
	 * centered on the point.
	 */
	private static final int markerSize = 4;
	
	// Widgets
	private Combo seriesCombo;

	// Operational
	private boolean isPicking;

	/**
	 * Checkbox tools for the manual and color-tracking modes; mouseDown and adjustCursor read
	 * their selection directly, and selecting either one clears the other.
	 */
	private ToolItem addPoints;
	private ToolItem autoPoints;
	
	public CreateCurvesPage() {
		super("Create one or more Series of Data"); //$NON-NLS-1$
		setTitle("Create one or more Series of Data"); //$NON-NLS-1$
		setMessage("Create one or more Series of Data"); //$NON-NLS-1$
		// Starts incomplete; validateSettings flips this once any series contains a point.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		// Create the container
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// Toolbar
		ToolBar toolbar = new ToolBar(container, SWT.FLAT);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data.heightHint = 30;
		toolbar.setLayoutData(data);

		// A separator item given a width and a control is how SWT hosts the combo inside the
		// toolbar.
		ToolItem seriesItem = new ToolItem(toolbar, SWT.SEPARATOR);
		// Read-only, so its items only ever come from the model's curve names through setItems.
		seriesCombo = new Combo(toolbar, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		seriesCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		seriesItem.setWidth(200);
		seriesItem.setControl(seriesCombo);

		ToolItem addSeries = new ToolItem(toolbar, SWT.PUSH);
		addSeries.setImage(ImgSpyCurve.BTN_NEW_SERIES.getImage());
		addSeries.setToolTipText("Add a new series of data to the list");
		
		ToolItem delSeries = new ToolItem(toolbar, SWT.PUSH);
		delSeries.setImage(ImgSpyCurve.BTN_DELETE.getImage());
		delSeries.setToolTipText("Delete selected series of data from the list");		

		new ToolItem(toolbar, SWT.SEPARATOR);

		ToolItem zoomFit = new ToolItem(toolbar, SWT.PUSH);
		zoomFit.setImage(ImgSpyCurve.BTN_ZOOM_FIT.getImage());
		zoomFit.setToolTipText("Fit image to canvas");

		ToolItem zoomIn = new ToolItem(toolbar, SWT.PUSH);
		zoomIn.setImage(ImgSpyCurve.BTN_ZOOM_IN.getImage());
		zoomIn.setToolTipText("Zoom image In");

		ToolItem zoomOut = new ToolItem(toolbar, SWT.PUSH);
		zoomOut.setImage(ImgSpyCurve.BTN_ZOOM_OUT.getImage());
		zoomOut.setToolTipText("Zoom image Out");

		panView = new ToolItem(toolbar, SWT.CHECK);
		panView.setImage(ImgSpyCurve.BTN_PAN_VIEW.getImage());
		panView.setToolTipText("Pan view");

		new ToolItem(toolbar, SWT.SEPARATOR);

		addPoints = new ToolItem(toolbar, SWT.CHECK);
		addPoints.setImage(ImgSpyCurve.BTN_POINT_ADD.getImage());
		addPoints.setToolTipText("Pick points to add to the list");

		new ToolItem(toolbar, SWT.SEPARATOR);

		autoPoints = new ToolItem(toolbar, SWT.CHECK);
		autoPoints.setImage(ImgSpyCurve.BTN_POINT_AUTO.getImage());
		autoPoints.setToolTipText("Automatic curve tracking by color");

		final SettingsToolbar settings = new SettingsToolbar(getModel());
		settings.fill(toolbar, SWT.NONE);		

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Final because the anonymous paint listener reads it; it starts selected so markers show
		// by default.
		final ToolItem viewPoints = new ToolItem(toolbar, SWT.CHECK);
		viewPoints.setImage(ImgSpyCurve.BTN_POINT_VIEW.getImage());
		viewPoints.setToolTipText("View/Hide picked points");
		viewPoints.setSelection(true);

		// Canvas
		imgCanvas = new Canvas(container, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		imgCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		imgCanvas.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		imgCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Fetched at the current zoom on every repaint; nothing at all is drawn while the
				// model returns no image.
				ImageData data = getModel().getScaledCurrent(zoomFactor);
				if (data != null) {
					// During a drag the uncommitted pan delta is added so the image follows the
					// mouse before mouseUp folds it into the offset.
					int xPos = currOffsetX + (panActive? panDetlaX : 0);
					int yPos = currOffsetY + (panActive? panDetlaY : 0);
					// An SWT Image holds native resources, so one is created per paint and
					// disposed right after drawing.
					Image image =  new Image(e.display, data);
					e.gc.drawImage(image, xPos, yPos);
					image.dispose();

					// Maps the last stored mouse position back to image pixels using the committed
					// offset: mouseX 110, offset 10 and zoom 0.5 give pixel 200, which the model
					// converts to curve units for the readout.
					double pxlX = (mouseX - currOffsetX) / zoomFactor;
					double pxlY = (mouseY - currOffsetY) / zoomFactor;
					CurvePoint cPnt = getModel().computePointValue(pxlX, pxlY);
					e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_RED));
					e.gc.drawText("Cursor At " + String.format("%.6g", cPnt.getX()) + ", " + String.format("%.6g", cPnt.getY()), 5, 0, true);
					
					if (viewPoints.getSelection()) {
						SpyCurve curve = getModel().getCurve(seriesCombo.getText());
						for (CurvePoint value : curve) {
							CurvePoint pnt = getModel().computePointPixels(value.getX(), value.getY());
							e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_RED));
				            // Model values are turned back into image pixels, scaled and shifted,
				            // then the corner is pulled back by markerSize to center the oval:
				            // xPos 10, pixel x 100 and zoom 0.5 give center 60 and an 8-pixel oval
				            // starting at 56.
				            e.gc.fillOval((int)((xPos + pnt.getX() * zoomFactor) - markerSize), (int)((yPos + pnt.getY() * zoomFactor) - markerSize), 2 * markerSize, 2 * markerSize);
						}
					}
				}
			}
		});

		addSeries.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				  String name = getNextSeriesName();
				  if (name != null) {
					  // The returned curve is discarded; the call is relied on to register the
					  // name so getCurveNames lists it.
					  getModel().getCurve(name);
					  seriesCombo.setItems(getModel().getCurveNames());
					  seriesCombo.setText(name);
					  // Picking is switched off and the cursor and message are reset to the idle
					  // state for the new series.
					  isPicking = false;
					  addPoints.setSelection(false);
					  autoPoints.setSelection(false);
					  adjustCursor();
				  }
			}
		});
		
		delSeries.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String name = seriesCombo.getText();
				int nPoints = getModel().getCurve(name).size();
  			  	String wrnMsg = "You are about to cancel series of data '" + name + "' having " + nPoints + " points. Are you sure to continue?"; //$NON-NLS-1$
				// An empty series is deleted without asking; otherwise the user must confirm.
				if (nPoints <= 0 || SwtUtils.openConfirm(getShell(), "Delete Series", wrnMsg)) { //$NON-NLS-1$
					getModel().removeCurve(name);
					// The item count is from before removal, so 1 means the list just became
					// empty; a fresh series is then created so the combo always has an item to
					// select.
					if (seriesCombo.getItems().length == 1) {
						name = getNextSeriesName();
						getModel().getCurve(name);
					}
					seriesCombo.setItems(getModel().getCurveNames());
				    seriesCombo.select(0);
				    isPicking = false;
					addPoints.setSelection(false);
					autoPoints.setSelection(false);
				    adjustCursor();
				    imgCanvas.redraw();
					// Runs after adjustCursor so its warning about empty series is the message
					// left showing.
					validateSettings();	
				}
			}
		});

		seriesCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imgCanvas.redraw();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Added before preparePanUtils adds the base class listener, and SWT notifies in order, so
		// the hand cursor set there overrides the arrow that adjustCursor sets here.
		panView.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isPicking = false;
				addPoints.setSelection(false);
				autoPoints.setSelection(false);
				adjustCursor();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		zoomFit.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				panActive = false;
				panView.setSelection(false);
				initCanvas();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		zoomIn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateZoom(1 / 1.1);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		zoomOut.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click multiplies the zoom factor by 1.1; the canvas is recentred unless pan
				// mode is on.
				updateZoom(1.1);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		viewPoints.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imgCanvas.redraw();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Utils
		preparePanUtils();

		addPoints.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				autoPoints.setSelection(false);
				// isPicking follows this item's new state, so unchecking it stops picking; pan is
				// cleared so a drag and a pick never share a click.
				isPicking = addPoints.getSelection();
				adjustCursor();
				panView.setSelection(false);
				panActive = false;
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		autoPoints.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addPoints.setSelection(false);
				// Same as manual mode, with the roles of the two items swapped.
				isPicking = autoPoints.getSelection();
				adjustCursor();
				panView.setSelection(false);
				panActive = false;
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		imgCanvas.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// Pan clicks are handled by the base class listener; choosing pan clears
				// isPicking, so only one of the two acts on a click.
				if (isPicking) {
					double pxlX = (e.x - currOffsetX) / zoomFactor;
					double pxlY = (e.y - currOffsetY) / zoomFactor;

					if (addPoints.getSelection()) {
						CurvePoint pnt = getModel().computePointValue(pxlX, pxlY);
						SpyCurve curve = getModel().getCurve(seriesCombo.getText());
						if (e.button == 1) {
							curve.addValue(pnt.getX(), pnt.getY());
						} else if (e.button == 3) {
							// The right button removes the point nearest the click; the model's
							// domain width and height are passed along with it.
							curve.removeClosest(pnt.getX(), pnt.getY(), getModel().getDomainWidth(), getModel().getDomainHeight());
						}
					} else if (autoPoints.getSelection()) {
						// Pixel coordinates are truncated to ints for tracking, and the mode then
						// switches itself off so each track needs a fresh selection.
						getModel().trackCurve(seriesCombo.getText(), (int)pxlX, (int)pxlY);
						autoPoints.setSelection(false);
						adjustCursor();
					}

					validateSettings();	
					imgCanvas.redraw();
				}
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
	}

	@Override
	public void init() {
	}

	@Override
	public void enter() {
		// Prepare empty data series if necessary
		if (getModel().getCurveNames().length == 0) {
			// On first visit the model may hold no series; one is created so select(0) has an
			// item.
			getModel().getCurve(getNextSeriesName());
		}
		updateCombo();
	    seriesCombo.select(0);

		addPoints.setSelection(false);
		autoPoints.setSelection(false);
		isPicking = false;
		initCanvas();
		validateSettings();	
	}

	/**
	 * Tries Series_1, Series_2 and so on, returning the first name not already used, compared
	 * ignoring case; existing Series_1 and series_2 give Series_3. It loops until one is free, so
	 * it never returns null.
	 */
	private String getNextSeriesName() {
		  int counter = 1;
		  String[] names = getModel().getCurveNames();
		  while (true) {
			  boolean found = false;
			  String cName = "Series_" + counter++;
			  for (String name : names) {
				  if (name.equalsIgnoreCase(cName)) {
					  found = true;
				  }
			  }
			  if (!found) return cName;
		  }
	}

	private void updateCombo() {
		seriesCombo.removeAll();
		seriesCombo.setItems(getModel().getCurveNames());		
	}
	
	/**
	 * Clears the error and resets the message, then marks the page complete only if at least one
	 * series has a point, showing a warning when all are empty; returns that same flag.
	 */
	private boolean validateSettings() {
		setErrorMessage(null);
		setMessage(msgAddSeries);
		// Check data series
		boolean atLeastANotEmpty = false;
		for (String sName : getModel().getCurveNames()) {
			if (getModel().getCurve(sName).size() > 0) {
				atLeastANotEmpty = true;
			}
		}
		if (!atLeastANotEmpty) 	{
			setMessage("One or more data series have been defined by they all appear to be empty", IMessageProvider.WARNING);			
		}
		setPageComplete(atLeastANotEmpty);	
		return atLeastANotEmpty;
	}
	
	/**
	 * Sets message and cursor from the mode items rather than isPicking: a crosshair with
	 * instructions for either picking mode, otherwise the arrow and the add-series hint.
	 */
	private void adjustCursor() {
		if (addPoints.getSelection()) {
			setMessage(msgAddPoints, IMessageProvider.INFORMATION);			
			imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_CROSS));
		} else if (autoPoints.getSelection()) {
			setMessage(msgAutoPoints, IMessageProvider.INFORMATION);
			imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_CROSS));
		} else {
			setMessage(msgAddSeries);
			imgCanvas.setCursor(imgCanvas.getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		}
	}	
}
