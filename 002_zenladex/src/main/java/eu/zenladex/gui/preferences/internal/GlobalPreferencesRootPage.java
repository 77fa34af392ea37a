/*
 * Placeholder page for the global root node that only shows a hint to expand the tree, with no
 * settings and no search keywords.
 */
package eu.zenladex.gui.preferences.internal;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.preferences.SearchablePreferencePage;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Page shown for the {@link GlobalPreferencesRoot} node.
 */
public class GlobalPreferencesRootPage extends SearchablePreferencePage {
	

	public static final String PAGE_TITLE = "Global Preferences"; //$NON-NLS-1$
	
	@Inject
	public GlobalPreferencesRootPage() {
		super(PAGE_TITLE, false);
	}
	
	@Override
	public Set<String> getSearchKeywords() {
		return ImmutableSet.of();
	}
	
	/**
	 * A single label is the whole page; it is returned as the page control with no enclosing
	 * composite.
	 */
	protected Control createContents(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("Expand the tree to edit preferences for a specific feature");
		return label;
	}
}
