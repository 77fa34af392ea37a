package eu.zenladex.gui.preferences.dialog.internal;

import eu.zenladex.gui.preferences.dialog.ISearchablePreferenceNode;

import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.viewers.Viewer;

/**
 * A {@link PatternFilter} specialized for {@link ISearchablePreferenceNode}s.
 * Those nodes have a list of keywords, and matching is performed against those
 * keywords instead of the label of the node.
 * 
 */
public class SearchablePreferenceNodePatternFilter extends PatternFilter {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter#isElementSelectable
	 * (java.lang.Object)
	 */
	@Override
	public boolean isElementSelectable(Object element) {
		// Only searchable nodes can be selected. Any other element, including null, returns false.
		if (element != null && element instanceof ISearchablePreferenceNode) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter#isLeafMatch
	 * (org.eclipse.jface.viewers.Viewer, java.lang.Object)
	 */
	@Override
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		// Matching uses only the node's keywords, never its label. A node with no keywords, or an
		// element that is not a searchable node, never matches.
		if (element instanceof ISearchablePreferenceNode) {
			ISearchablePreferenceNode searchable = (ISearchablePreferenceNode) element;
			for (String keyword : searchable.getSearchKeywords()) {
				// The first keyword that matches is enough to accept the node.
				if (wordMatches(keyword)) {
					return true;
				}
			}
		}
		return false;
	}

}
