/*
 * Opens the preference dialog, parented on the active shell, through the injected preference page
 * manager.
 */
package eu.zenladex.gui.application.model.handlers;

import eu.zenladex.gui.preferences.IPreferencePageManager;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * Handle the preferences action
 */
public class PreferencesHander {

	@Execute
	public void execute(IPreferencePageManager manager, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
		manager.showPreferenceDialog(shell);
	}

}
