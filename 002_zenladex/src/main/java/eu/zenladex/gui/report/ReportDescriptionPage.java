/*
 * First editing page of the crash report wizard, where the user picks where the archive is saved
 * and describes the problem. Both widgets write straight into the shared ReportModel: the browse
 * dialog updates the destination, and every keystroke in the description updates the description.
 * After each edit the page asks the wizard container to refresh its buttons, so the finish state
 * can follow the model. The page is marked complete from the start, and init and enter do nothing.
 */
package eu.zenladex.gui.report;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonWizardPage;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ReportDescriptionPage extends CommonWizardPage<ReportModel> {

	/**
	 * Page name passed to the wizard page base class.
	 */
	static final String PAGE_NAME = "ReportDescriptionPage";
	
	private Text txtDescription;
	private Text txtDestination;

	protected ReportDescriptionPage() {
		super(PAGE_NAME);
		setTitle("Report Crash Wizard");
		setDescription("Thanks for sending us your feedbacks");
		// Complete at once, so the user can move past this page without typing anything.
		setPageComplete(true);
	}

	@Override
	public void init() {
	}

	@Override
	public void enter() {
	}

	@Override
	public void createControl(Composite parent) {
		// Three columns: label, path field, browse button on the first row, then full-width rows
		// below.
		final Composite container = new Composite(parent, SWT.NULL);
		setControl(container);

		final GridLayout gl_container = new GridLayout();
		gl_container.numColumns = 3;
		container.setLayout(gl_container);
		
		final Label lblFileDestination = new Label(container, SWT.NONE);
		lblFileDestination.setText("File Destination:");
		
		// Read-only, so the destination can only change through the browse dialog.
		txtDestination = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		// White background so the read-only field does not look disabled.
		txtDestination.setBackground(txtDestination.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		txtDestination.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// The model must be set before the controls are built; its constructor already supplies a
		// default destination.
		txtDestination.setText(getModel().getDestination().getAbsolutePath());
		
		final Button btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.setImage(ImgZenlaDex.BROWSE.getImage());
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/* Select destination file */
				FileDialog getfile = new FileDialog(txtDestination.getShell(), SWT.SAVE);
				getfile.setText("Choose Destination Directory");
				// The dialog always starts in the default directory with the default file name,
				// not at the currently chosen destination.
				getfile.setFilterPath(ReportModel.DEFAULT_ZIP_DIRECTORY.getAbsolutePath());
				getfile.setFileName("Report.zip"); 
				final String absolutePath = getfile.open();
				// A cancelled dialog returns null and leaves both the field and the model
				// unchanged.
				if (absolutePath != null) {
					final File destionation = new File(absolutePath);
					txtDestination.setText(destionation.getAbsolutePath());
					getModel().setDestination(destionation);
				}
			}
		});
		
		final Label lblDescribeYourProblem = new Label(container, SWT.NONE);
		// Spans all three columns, so it sits on its own row.
		lblDescribeYourProblem.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblDescribeYourProblem.setText("Help us understanding your problem:");
		
		txtDescription = new Text(container, SWT.BORDER | SWT.MULTI);
		// Spans all three columns and grows both ways, taking the rest of the page.
		txtDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		txtDescription.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				// Copies the full text on every change, so the model never lags behind the field.
				getModel().setDescription(txtDescription.getText());
            	// Makes the wizard re-query its buttons, so finishing can become possible as soon
            	// as a description exists.
            	getContainer().updateButtons();
			}
		});
	}

}
