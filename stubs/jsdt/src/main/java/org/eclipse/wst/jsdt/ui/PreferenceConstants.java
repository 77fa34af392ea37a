/*
 * Stand-in for org.eclipse.wst.jsdt.ui.PreferenceConstants (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.eclipse.wst.jsdt.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preferences of the JavaScript UI.
 */
public final class PreferenceConstants {

	/** Qualifier of the JavaScript UI preferences. */
	private static final String QUALIFIER = "org.eclipse.wst.jsdt.ui";

	private static IPreferenceStore store;

	private PreferenceConstants() {
	}

	/**
	 * @return the instance-scope preference store of the JavaScript UI, created on first use
	 */
	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null)
			store = new ScopedPreferenceStore(InstanceScope.INSTANCE, QUALIFIER);
		return store;
	}
}
