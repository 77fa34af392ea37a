/*
 * Lets the user pick a source image file, passes it to the SpyCurveModel, and shows a centred
 * preview on a canvas. Typing a path and choosing one in the file dialog both set the model's
 * image file, then revalidate the page and repaint the canvas. On each repaint the paint listener
 * asks the model for a copy scaled to the current canvas size. The page is complete only when the
 * path names an existing regular file and the model reports that it holds images, and only then is
 * Next enabled.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.spycurve.ImgSpyCurve;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LoadImagePage extends CommonWizardPage<SpyCurveModel> {

	private Text fileText;

	public LoadImagePage() {
		super("Load Image");
		setTitle("Load Image");
		setMessage("Load source image from file");
		// Starts incomplete so Next stays disabled until validateSettings accepts a file.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {

		final Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// File selection bar
		Composite loadBar = new Composite(container, SWT.NULL);
		loadBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
				1));
		loadBar.setLayout(new GridLayout(4, false));

		Label lblFile = new Label(loadBar, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblFile.setText("Source File: ");
		fileText = new Text(loadBar, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Button fileBtn = new Button(loadBar, SWT.PUSH);
		GridData fileBtnData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		fileBtnData.horizontalSpan = 1;
		fileBtn.setLayoutData(fileBtnData);
		fileBtn.setImage(ImgSpyCurve.BTN_IMPORT.getImage());

		// Canvas (for image view)
		final Canvas canvas = new Canvas(container, SWT.DOUBLE_BUFFERED
				| SWT.BORDER);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		canvas.setBackground(container.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));

		canvas.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				final Point size = canvas.getSize();
				// When the model returns null, nothing is drawn and the canvas keeps only its
				// white background.
				final ImageData data = getModel().getScaledSource(size);
				if (data != null) {
					// image available => draw image into canvas
					final Image image = new Image(canvas.getShell()
							.getDisplay(), data);
					// Centres the scaled image: a 400x300 canvas with a 300x300 image draws at
					// (50, 0).
					e.gc.drawImage(image, (size.x - data.width) / 2,
							(size.y - data.height) / 2);
					// A new native Image is built on each repaint, so it is disposed right after
					// drawing to release its OS resources.
					image.dispose();
				}
			}
		});

		// Set Listeners
		fileText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				// Runs on every edit, so each keystroke updates the model's file and the preview,
				// even for partial paths.
				getModel().setImageFile(new File(fileText.getText()));
				validateSettings();
				canvas.redraw();
			}
		});

		fileBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog getfile = new FileDialog(container.getShell(),
						SWT.OPEN);
				getfile.setText("Import Image from File");
				getfile.setFilterExtensions(new String[] {
						"*.bmp; *.png; *.jpg; *.gif", "*.*" });
				// The second filter name is built from the last extension, giving "All files
				// (*.*)".
				getfile.setFilterNames(new String[] {
						"Image files",
						"All files ("
								+ getfile.getFilterExtensions()[getfile
										.getFilterExtensions().length - 1]
								+ ")" });
				// open returns null when the dialog is cancelled, and then the text and the model
				// stay unchanged.
				final String fname = getfile.open();
				if (fname != null) {
					fileText.setText(fname);
					getModel().setImageFile(new File(fname));
					validateSettings();
					canvas.redraw();
				}
			}
		});
	}

	private boolean validateSettings() {

		setErrorMessage(null);
		setMessage("Load source image from file");

		final String tmp = fileText.getText();
		// An empty path is rejected before any File is built.
		if ((tmp == null) || tmp.isEmpty()) {
			setErrorMessage("Name of source file is empty or badly formatted.");
			setPageComplete(false);
			return false;
		}

		final File f = new File(tmp);
		if (f.exists() && f.isFile()) {

			// An existing file is not enough to complete the page; the model must also report
			// images. Otherwise the page is marked incomplete.
			if (getModel().hasImages()) {
				setMessage("Press Next to calibrate image and extract points");
				setPageComplete(true);
			} else {
				setPageComplete(false);
			}

			// Returns true for any existing file, even when the model has no images and the page
			// stays incomplete.
			return true;
		}

		setErrorMessage("Source file does not exist or you cannot to open it.");
		setPageComplete(false);
		return false;
	}

	/**
	 * Nothing to do during the creation of this page
	 */
	public void init() {
		// EMPTY
	}

	/**
	 * Nothing to do when entering this page
	 */
	@Override
	public void enter() {
		// EMPTY
	}

}
