/*
 * Stand-in for org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter (a copy once shipped
 * inside org.eclipse.e4.ui.workbench.swt): written from its callers in this project; it hands
 * everything on to org.eclipse.ui.dialogs.PatternFilter.
 */
package org.eclipse.e4.ui.workbench.swt.internal.copy;

/**
 * The word-prefix filter of {@link FilteredTree}.
 */
public class PatternFilter extends org.eclipse.ui.dialogs.PatternFilter {

	public PatternFilter() {
		super();
	}

}
