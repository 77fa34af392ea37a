/*
 * Replaces the stock Defaults and Apply buttons of a field-editor preference page with an optional
 * standalone "Restore Defaults" button, alongside the keyword search of the implemented interface.
 * The constructor turns the stock buttons off and records the flag; when the page's button bar is
 * built, contributeButtons reads the flag and, if set, adds the button, whose click runs
 * performDefaults.
 */
package eu.zenladex.gui.preferences;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A search-capable version of {@link FieldEditorPreferencePage}. Like
 * {@link FieldEditorPreferencePage}, it has options to include or exclude
 * "Restore Defaults" button.
 * 
 */
public abstract class SearchableFieldEditorPreferencePage extends FieldEditorPreferencePage implements ISearchablePreferencePage {
	private final boolean supportsRestoreDefaults;

	public SearchableFieldEditorPreferencePage(String title, int style, boolean supportsRestoreDefaults) {
		super(title, style);
		// Suppresses the built-in Defaults and Apply buttons, so no Defaults button appears unless
		// contributeButtons adds one.
		noDefaultAndApplyButton();
		this.supportsRestoreDefaults = supportsRestoreDefaults;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#contributeButtons(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected void contributeButtons(Composite buttonBar) {
		super.contributeButtons(buttonBar);

		// The bar's GridLayout needs one column per button; without this increment the new button
		// would wrap onto a row of its own.
		if (supportsRestoreDefaults) {
			((GridLayout) buttonBar.getLayout()).numColumns++;

			int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

			Button defaultsButton = new Button(buttonBar, SWT.PUSH);
			defaultsButton.setText("Restore Defaults"); //$NON-NLS-1$
			Dialog.applyDialogFont(defaultsButton);

			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			Point minButtonSize = defaultsButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			// Takes the larger of the standard width and the label's own width, e.g. max(75, 90) =
			// 90, so a wide label is not clipped.
			data.widthHint = Math.max(widthHint, minButtonSize.x);
			defaultsButton.setLayoutData(data);

			defaultsButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					performDefaults();
				}
			});
		}
	}

}
