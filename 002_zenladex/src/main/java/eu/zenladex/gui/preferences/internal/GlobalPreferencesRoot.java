/*
 * Tree node placed above every global preference page; it opens a GlobalPreferencesRootPage under
 * the fixed id NODE_ID.
 */
package eu.zenladex.gui.preferences.internal;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Root node for all global preference pages.
 */
public final class GlobalPreferencesRoot extends  SearchablePreferenceNode<GlobalPreferencesRootPage> {

	public static final String NODE_ID = "GLOBAL_PREFERENCES_ROOT"; //$NON-NLS-1$
	
	public GlobalPreferencesRoot() {
		super(NODE_ID, "Global Preferences", GlobalPreferencesRootPage.class); //$NON-NLS-1$
	}

	@Override
	public Set<String> getSearchKeywords() {
		// Contributes no search keywords.
		return ImmutableSet.of();
	}
}
