/*
 * A wizard page that collects a project name, a workspace directory and a set of selected feature
 * block IDs. createControl builds a three-column grid. Edits to the name, the workspace combo or
 * the feature selection all call check, which tests the workspace, then the name, then the blocks,
 * and marks the page complete only when every test passes. The workspace combo is filled from the
 * LAST_WORKSPACES preference, and savePreferences moves the current workspace to the front of that
 * list.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.Sets;

import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.project.internal.UIFeatures;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page of the new project wizard for selecting the location for the project.
 */
class NewProjectWizardPage extends WizardPage {

	/**
	 * Holds the workspace directory. It is disabled while the default-workspace box is checked,
	 * but check and getWorkspace still read its text.
	 */
	private Combo workspace;
	
	private Text projectName;

	/**
	 * Filled by the feature selection UI created in createControl. check requires it to be
	 * non-empty, and getBlockIDs returns this same instance.
	 */
	private final Set<String> blockIDs = Sets.newHashSet();

	/**
	 * Constructor.
	 */
	public NewProjectWizardPage() {
		super("locationPage");
		setTitle("Specify the location of the project");		
		// Starts incomplete so the wizard cannot finish before check has run.
		setPageComplete(false);		
	}

	/**
	 * Creates page contents.
	 */
	@Override
	public void createControl(Composite parent) {
		IDisposableChain chain = SwtUtils.createDisposableChain(parent);

		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		GridLayout gl_container = new GridLayout();
		gl_container.numColumns = 3;
		container.setLayout(gl_container);

		Label lblProjectName = new Label(container, SWT.NONE);
		lblProjectName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblProjectName.setText("Project Name:");

		this.projectName = new Text(container, SWT.BORDER);
		projectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Every edit of the name revalidates the page.
		projectName.addModifyListener(e -> check());

		Button btnDefaultWorkspace = new Button(container, SWT.CHECK);
		btnDefaultWorkspace.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		btnDefaultWorkspace.setText("Use the Default Workspace");
		// Checked by default, so the workspace controls below start disabled and the first
		// remembered workspace is used.
		btnDefaultWorkspace.setSelection(true);

		Label lblWorkspace = new Label(container, SWT.NONE);
		GridData gd_lblWorkspace = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblWorkspace.horizontalIndent = 50;
		lblWorkspace.setLayoutData(gd_lblWorkspace);
		lblWorkspace.setText("Workspace:");
		lblWorkspace.setEnabled(false);

		this.workspace = new Combo(container, SWT.BORDER);
		workspace.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		workspace.setEnabled(false);
		// Recent workspaces are stored as one string joined by File.pathSeparator. For example,
		// "/a:/b" on Unix gives the items "/a" and "/b". An empty preference gives a single empty
		// item, which check rejects with "Specify the workspace".
		workspace.setItems(PluginConstants.PREFERENCE_STORE.getString("LAST_WORKSPACES").split(File.pathSeparator));
		// Shows the most recent workspace, which savePreferences always writes first.
		workspace.select(0);
		workspace.addModifyListener(e -> check());

		Button workspaceChooser = new Button(container, SWT.NONE);
		workspaceChooser.setText("choose");
		workspaceChooser.setEnabled(false);
		workspaceChooser.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
				directoryDialog.setFilterPath(projectName.getText());
				directoryDialog.setMessage("Please select the workspace");
				String dir = directoryDialog.open();
				// open returns null on cancel, which leaves the combo unchanged. Setting the text
				// fires the modify listener, so check runs again.
				if (dir != null) {
					NewProjectWizardPage.this.workspace.setText(dir);
				}
			}
		});

		btnDefaultWorkspace.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The workspace controls are enabled only while the default box is unchecked.
				boolean s = !btnDefaultWorkspace.getSelection();
				lblWorkspace.setEnabled(s);
				workspace.setEnabled(s);
				workspaceChooser.setEnabled(s);
			}
		});

		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		group.setText("Features");
		// Passing this::check makes feature toggles revalidate the page. The selection UI writes
		// its choices into blockIDs.
		UIFeatures.createSelectionUI(chain, group, this.blockIDs, true, this::check);

		// The first validation shows the first failing message, such as a missing project name.
		check();		
	}

	/**
	 * Saves in the plugin's {@link IPreferenceStore} the location of the
	 * current workspace.
	 */
	public void savePreferences() {
		// update the preferences of the last open workspaces
		String currentWorkspace = getWorkspace();
		IPreferenceStore preferenceStore = PluginConstants.PREFERENCE_STORE;
		String lastWorkspaces = preferenceStore.getString("LAST_WORKSPACES");
		// If the workspace is already first, nothing changes. The match needs a trailing
		// separator, so a list holding only this workspace is rebuilt, with the same result.
		if (lastWorkspaces.startsWith(currentWorkspace + File.pathSeparator)) {
			return;
		}
		// max counts entries including the current one, and n counts the entries written. With max
		// 3, a list "/b:/c:/d" and the current workspace "/a", the result is "/a:/b:/c".
		int max = preferenceStore.getInt("NUM_WORKSPACES");
		StringBuilder newLocs = new StringBuilder();
		newLocs.append(currentWorkspace);
		int n = 1;
		for (String dir : lastWorkspaces.split(File.pathSeparator)) {
			// An empty element ends the scan; splitting an empty stored string produces one.
			if (dir.isEmpty()) {
				break;
			}
			// Drops the older copy of the current workspace so that it appears only once.
			if (dir.equals(currentWorkspace)) {
				continue;
			}
			newLocs.append(File.pathSeparator).append(dir);
			n ++;
			if (n >= max) {
				break;
			}
		}
		preferenceStore.setValue("LAST_WORKSPACES", newLocs.toString());
	}

	/**
	 * Returns the name of the project.
	 * @return the name of the project.
	 */
	public String getProjectName() {
		return this.projectName.getText();
	}

	/**
	 * Returns the path to the current workspace.
	 * @return The path to the current workspace.
	 */
	public String getWorkspace() {
		return this.workspace.getText();
	}
	
	/**
	 * Returns a {@link Set} of blocks to add to the project.
	 * 
	 * @return A {@link Set} of blocks to add to the project.
	 */
	public Set<String> getBlockIDs() {
		return this.blockIDs;
	}
	
	/**
	 * Validates the page input and updates the page messages.
	 */
	private void check() {
		// 1. Check the workspace
		String pDir = this.workspace.getText();
		// The first failing test sets the error message and returns, so only one error is shown at
		// a time.
		if (pDir.isEmpty()) {
			setPageComplete(false);
			setErrorMessage("Specify the workspace");
			return;
		}
		File pDirFile = new File(pDir);
		try {
			// The canonical path is computed only so that an IOException can flag a malformed
			// path. An existing non-directory is turned into an IOException so that both cases
			// share one message.
			pDirFile.getCanonicalPath();
			if (pDirFile.exists() && !pDirFile.isDirectory()) {
				throw new IOException("The specified location must be a directory");
			}
		} catch (IOException e) {
			setPageComplete(false);
			setErrorMessage("Invalid workspace: " + e.getMessage());
			return;
		}
		
		// 2. Check the project name
		String pName = this.projectName.getText();
		if (pName.isEmpty()) {
			setPageComplete(false);
			setErrorMessage("Specify the name of the project");
			return;			
		}
		// The project directory is the workspace plus the name. For example, "/ws" and "demo" give
		// "/ws/demo", which must not exist yet.
		File pDirCompleteFile = new File(pDirFile, pName);
		String completePath;
		try {
			completePath = pDirCompleteFile.getCanonicalPath();
		} catch (IOException e) {
			setPageComplete(false);
			setErrorMessage("Invalid project name: " + e.getMessage());
			return;
		}
		if (pDirCompleteFile.exists()) {
			setPageComplete(false);
			setErrorMessage("The project " + pName + " already exists in the specified workspace");
			return;
		}
		
		// 3. Check the list of blocks
		if (this.blockIDs.isEmpty()) {
			setPageComplete(false);
			setErrorMessage("Select some feature for the project");
			return;
		}
		
		// Once all tests pass, a workspace that does not exist yet only raises a warning and the
		// page stays complete.
		setPageComplete(true);
		setErrorMessage(null);
		if (!pDirFile.exists()) {
			setMessage("The workspace does not exist", WARNING);
		} else {
			setMessage("Create a new project in " + completePath);
		}
	}

}
