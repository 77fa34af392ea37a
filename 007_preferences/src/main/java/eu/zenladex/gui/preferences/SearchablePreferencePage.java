/*
 * Gives a plain preference page an optional "Restore Defaults" button in place of the stock
 * Defaults and Apply pair, alongside the keyword search of the implemented interface. The flag
 * passed to the constructor is read when the button bar is filled, and a click on the button calls
 * performDefaults on this page.
 */
package eu.zenladex.gui.preferences;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A search-capable version of {@link PreferencePage}.
 * 
 */
public abstract class SearchablePreferencePage extends PreferencePage implements ISearchablePreferencePage {
	private final boolean supportsRestoreDefaults;

	public SearchablePreferencePage(String title, boolean supportsRestoreDefaults) {
		super(title);
		// Turns off the stock buttons, so the only defaults control is the one contributeButtons
		// may add.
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

		if (supportsRestoreDefaults) {
			((GridLayout) buttonBar.getLayout()).numColumns++;

			// Standard button width, converted from dialog units to pixels using this page's font
			// metrics.
			int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

			Button defaultsButton = new Button(buttonBar, SWT.PUSH);
			defaultsButton.setText("Restore Defaults"); //$NON-NLS-1$
			// The dialog font is applied before the size is computed below, so the measured width
			// matches the font the label is drawn in.
			Dialog.applyDialogFont(defaultsButton);

			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			Point minButtonSize = defaultsButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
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
