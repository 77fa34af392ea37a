/*
 * Registers ask as the default for the license update check in the plug-in's default scope, so
 * reads through the instance-scoped store fall back to it when nothing was saved.
 */
package eu.zenladex.gui.license;

import eu.zenladex.gui.internal.PluginConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class LicensePreferencesInitializer extends AbstractPreferenceInitializer {
	@Override
	public void initializeDefaultPreferences() {
		IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode(PluginConstants.PLUGIN_ID);
		defaults.put(LicensePreferences.CHECK_FOR_UPDATES, LicensePreferences.CHECK_FOR_UPDATES_ASK);
	}
}
