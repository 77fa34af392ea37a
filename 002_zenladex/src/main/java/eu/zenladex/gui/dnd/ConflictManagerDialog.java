/*
 * Shows a modal choice among renaming, overwriting and skipping an object whose name is already
 * taken, and hands that choice back as the dialog's return code. Each radio button's listener
 * relabels the Apply and Apply to All buttons and stores its action code in their data.
 * buttonPressed reads that data back into the return code. For Rename, the typed text is kept in
 * newName, and the apply buttons stay enabled only while validateNewName accepts it.
 */
package eu.zenladex.gui.dnd;

import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.utils.JavaUtils;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal dialog for conflict resolution
 * 
 */
public class ConflictManagerDialog extends CommonTitleAreaDialog {

	/**
	 * These are the codes open() returns. ABORT equals the code JFace's cancelPressed sets, so the
	 * Abort button yields it. The other codes run consecutively from SKIP at 1025 to RENAME_ALL at
	 * 1030 and reach the caller only through button data.
	 */
	public static final int ABORT = 1;
	public static final int SKIP = 1025;
	public static final int SKIP_ALL = SKIP + 1;
	public static final int OVERWRITE = SKIP_ALL + 1;
	public static final int OVERWRITE_ALL = OVERWRITE + 1;
	public static final int RENAME = OVERWRITE_ALL + 1;
	public static final int RENAME_ALL = RENAME + 1;

	private final boolean canOverwrite;
	private final Set<String> usedNames;
	private final String origName;
	/**
	 * Starts as the generated suggestion, is updated on every key release in the text field, and
	 * is read back through getNewName after the dialog closes.
	 */
	private String newName;
	private final boolean hasMore;
	/**
	 * Both buttons are created in createButtonsForButtonBar. applyAll stays null when hasMore is
	 * false, so every listener checks it before use.
	 */
	private Button apply, applyAll;

	/**
	 * Creates the conflict resolution dialog
	 * 
	 * @param parentShell
	 *            the involved shell
	 * @param canOverwrite
	 *            if <code>true</code> the user can overwrite the previous object instead of renaming the current one
	 * @param usedNames
	 *            the set of used names, CANNOT be modified
	 * @param origName
	 *            the original name of the conflicting object
	 * @param newName
	 *            the new (generated) name for renaming
	 * @param hasMore
	 *            <code>true</code> if the dialog has also a "Xxx All" button
	 */
	public ConflictManagerDialog(Shell parentShell, boolean canOverwrite, Set<String> usedNames, String origName, String newName, boolean hasMore) {
		super(parentShell);

		setHelpAvailable(false);

		this.canOverwrite = canOverwrite;
		this.usedNames = usedNames;
		this.origName = origName;
		this.newName = newName;
		this.hasMore = hasMore;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Name \"" + origName + "\" is already used");
		setMessage("Please solve this conflict by choosing one of the following alternatives:");

		final Composite area = (Composite) super.createDialogArea(parent);

		final Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Button btnRename = new Button(container, SWT.RADIO);
		btnRename.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false, 1, 1));
		btnRename.setText("Rename to:");
		btnRename.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT also notifies a radio button when it loses its selection, and returning here
				// keeps that event from overwriting the labels set by the newly chosen option.
				if (!btnRename.getSelection()) {
					return;
				}
				apply.setText("Rename");
				apply.setData(Integer.valueOf(RENAME));
				if (applyAll != null) {
					applyAll.setText("Rename All");
					applyAll.setData(Integer.valueOf(RENAME_ALL));
				}
				validateNewName();
			}
		});
		final Text txt = new Text(container, SWT.BORDER);
		txt.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		txt.setText(newName);
		// The field can be edited only while Rename is selected; the second listener on btnRename
		// below toggles this.
		txt.setEnabled(false);
		txt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Reading on key release picks up the text with the key already applied, so
				// getNewName returns what the user last typed.
				newName = txt.getText();
				validateNewName();
			}
		});
		btnRename.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txt.setEnabled(btnRename.getSelection());
			}
		});

		// The Overwrite choice appears only when the caller allows it. Like Skip, it spans both
		// grid columns, while Rename shares its row with the text field.
		if (canOverwrite) {
			final Button btnOverwrite = new Button(container, SWT.RADIO);
			btnOverwrite.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false, 2, 1));
			btnOverwrite.setText("Overwrite");
			btnOverwrite.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clears any error left by an invalid typed name, since overwriting keeps the
					// original name and needs no check.
					setErrorMessage(null);
					apply.setText("Overwrite");
					apply.setData(Integer.valueOf(OVERWRITE));
					apply.setEnabled(true);
					if (applyAll != null) {
						applyAll.setText("Overwrite All");
						applyAll.setData(Integer.valueOf(OVERWRITE_ALL));
						applyAll.setEnabled(hasMore);
					}
				}
			});
		}

		final Button btnSkip = new Button(container, SWT.RADIO);
		btnSkip.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false, 2, 1));
		btnSkip.setText("Skip");
		btnSkip.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setErrorMessage(null);
				apply.setText("Skip");
				apply.setData(Integer.valueOf(SKIP));
				apply.setEnabled(true);
				if (applyAll != null) {
					applyAll.setText("Skip All");
					applyAll.setData(Integer.valueOf(SKIP_ALL));
					applyAll.setEnabled(hasMore);
				}
			}
		});

		return area;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case IDialogConstants.OK_ID:
			okPressed();
			break;
		case IDialogConstants.CANCEL_ID:
			cancelPressed();
			break;
		default:
			// the chosen action code is stored in the button's data
			final Button button = getButton(buttonId);
			// The apply buttons carry the selected radio's action code in their data. If no
			// Integer is stored there, the raw button id, such as YES_ID, is returned instead.
			final Object data = button != null ? button.getData() : null;
			setReturnCode(data instanceof Integer ? ((Integer) data).intValue() : buttonId);
			close();
			break;
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Created with Window.CANCEL as its id, so buttonPressed routes it to cancelPressed and
		// open() returns ABORT.
		createButton(parent, CANCEL, IDialogConstants.ABORT_LABEL, false);
		apply = createButton(parent, IDialogConstants.YES_ID, "Apply", false);
		// Stays disabled until a radio button is chosen, so its data holds an action code by the
		// time it can be pressed.
		apply.setEnabled(false);
		if (hasMore) {
			applyAll = createButton(parent, IDialogConstants.YES_TO_ALL_ID, "Apply to All", false);
			applyAll.setEnabled(false);
		} else {
			applyAll = null;
		}
	}

	@Override
	protected Point getInitialSize() {
		return Dialogs.getShellSmallSize();
	}

	public String getNewName() {
		return newName;
	}

	private void validateNewName() {
		// For example, with usedNames {"foo"}, typing "foo" passes the pattern but fails
		// unusedName and shows the "already used" message. A name the pattern rejects gets the
		// invalid-name message instead.
		final boolean validName = JavaUtils.nameValidator.matcher(newName).matches();
		final boolean unusedName = !usedNames.contains(newName);
		final boolean ok = validName && unusedName;
		apply.setEnabled(ok);
		if (applyAll != null) {
			applyAll.setEnabled(ok);
		}
		if (ok)
			setErrorMessage(null);
		else if (!validName) {
			setErrorMessage("Invalid name: must start with a character and can contain only characters, digits and underscore");
		} else {
			setErrorMessage("The name is already used");
		}
	}
}
