/*
 * Stand-in for com.opcoach.e4.preferences.ScopedPreferenceStore (OPCoach e4 preferences):
 * written from its callers in this project; it hands everything on to the platform's
 * org.eclipse.ui.preferences.ScopedPreferenceStore.
 */
package com.opcoach.e4.preferences;

import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * A preference store on the preferences of one plug-in in one scope.
 */
public class ScopedPreferenceStore extends org.eclipse.ui.preferences.ScopedPreferenceStore {

	public ScopedPreferenceStore(IScopeContext context, String qualifier) {
		super(context, qualifier);
	}

}
