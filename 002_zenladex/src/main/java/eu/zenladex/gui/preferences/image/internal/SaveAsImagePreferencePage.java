/*
 * Preference page with two radio choices for where exported images go: inside the current project,
 * or in an external directory picked through a directory dialog. Widgets are built in
 * createContents, then performDefaults fills them from the preference store, and performOk writes
 * the radio choice and the directory text back under the keys defined by
 * SaveAsImagePreferenceInitializer. The path field is read-only, so the Choose button is the only
 * way to change it.
 */
package eu.zenladex.gui.preferences.image.internal;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.preferences.SearchablePreferencePage;
import eu.zenladex.gui.preferences.image.SaveAsImagePreferenceInitializer;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * UI for editing image export settings.
 */
public class SaveAsImagePreferencePage extends SearchablePreferencePage {

	private static final String PAGE_TITLE = "Images";
	private static final String SAVE_AS_IMAGE_LABEL = "Save images";
	private static final String IN_CURRENT_PROJECT_LABEL = "within the current project";
	private static final String IN_EXTERNAL_DIRECTORY_LABEL = "into an external directory";
	
	/**
	 * Radio buttons and the dependent directory controls; all four stay null until
	 * editExportDirectory runs.
	 */
	private Button runInternal;
	private Button runExternal;
	
	private Text   runDir;
	private Button chooseExternal;
	
	/**
	 * Constructor.
	 */
	public SaveAsImagePreferencePage() {
		super(PAGE_TITLE, true);
		setPreferenceStore(PluginConstants.PREFERENCE_STORE);
	}
	
	@Override
	public Set<String> getSearchKeywords() {
		// Keywords are the page title plus the label strings the page shows.
		return ImmutableSet.of(PAGE_TITLE, SAVE_AS_IMAGE_LABEL, IN_CURRENT_PROJECT_LABEL, IN_EXTERNAL_DIRECTORY_LABEL);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout());

		editExportDirectory(composite);
		
		// Must come after editExportDirectory, since performDefaults dereferences the widget
		// fields it creates.
		performDefaults();
		return composite;
	}
	
	protected void editExportDirectory(Composite parent) {
		Group group = new Group(parent, SWT.NULL);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		group.setText("Save images:");

		runInternal = new Button(group, SWT.RADIO);
		runInternal.setText(IN_CURRENT_PROJECT_LABEL);
		runInternal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		// Besides the radio state, each listener toggles the directory controls: the internal
		// choice disables the path field and Choose button, the external choice enables them and
		// moves focus to the path field.
		runInternal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				runInternal.setSelection(true);
				runExternal.setSelection(false);
				runDir.setEnabled(false);
				chooseExternal.setEnabled(false);
			}
		});
		
		runExternal = new Button(group, SWT.RADIO);
		runExternal.setText(IN_EXTERNAL_DIRECTORY_LABEL);
		runExternal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		runExternal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				runInternal.setSelection(false);
				runExternal.setSelection(true);
				runDir.setEnabled(true);
				chooseExternal.setEnabled(true);
				runDir.forceFocus();
			}
		});
		
		// Read-only, so the path changes only through the Choose dialog or from the stored
		// preference.
		runDir = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		runDir.setEditable(false);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.horizontalIndent = 25;
		runDir.setLayoutData(gd);
		
		chooseExternal = new Button(group, SWT.NONE);
		chooseExternal.setText("Choose");
		chooseExternal.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog directoryDialog = new DirectoryDialog(runDir.getShell());
				directoryDialog.setMessage("Select the directory where images must be saved");
				
				String dir = directoryDialog.open();
				// open returns null when the dialog is cancelled, which keeps the path already
				// shown.
				if (dir != null) {
					runDir.setText(dir);
				}
			}
		});
	}
	
	
	@Override
	protected void performDefaults() {
		// Widgets mirror the stored flag: when it is false the internal option is selected and the
		// path field and Choose button are disabled, but the stored path is still displayed.
		boolean customDir = getPreferenceStore().getBoolean(SaveAsImagePreferenceInitializer.PREF_CUSTOM_IMAGE_DIR);
		String extDir = getPreferenceStore().getString(SaveAsImagePreferenceInitializer.PREF_IMAGE_DIR);
		
		runInternal.setSelection(!customDir);
		runExternal.setSelection(customDir);
		
		chooseExternal.setEnabled(customDir);
		
		runDir.setEnabled(customDir);
		runDir.setText(extDir);
		
		super.performDefaults();
	}
	

	@Override
	public boolean performOk() {
		// The path is saved even while the internal option is selected, so switching back to
		// external later shows the last chosen directory; getBaseDirectory ignores it while the
		// flag is false.
		getPreferenceStore().setValue(SaveAsImagePreferenceInitializer.PREF_CUSTOM_IMAGE_DIR, runExternal.getSelection());
		getPreferenceStore().setValue(SaveAsImagePreferenceInitializer.PREF_IMAGE_DIR, runDir.getText());
		return true;
	}

}
