package eu.zenladex.gui.preferences;

import org.eclipse.swt.widgets.Shell;

/**
 * Interface that must be implemented by a class providing a dialog for editing preferences.
 */
public interface IPreferencePageManager {

	/**
	 * Shows a modal dialog for editing preferences. The method does not return if the user did not close the dialog.
	 * @param shell the shell that will be used as parent for the dialog being shown
	 */
	void showPreferenceDialog(Shell shell);

}
