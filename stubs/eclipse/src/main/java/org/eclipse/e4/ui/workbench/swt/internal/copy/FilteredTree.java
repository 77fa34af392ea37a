/*
 * Stand-in for org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree (a copy once shipped
 * inside org.eclipse.e4.ui.workbench.swt): written from its callers in this project; it hands
 * everything on to org.eclipse.ui.dialogs.FilteredTree.
 */
package org.eclipse.e4.ui.workbench.swt.internal.copy;

import org.eclipse.swt.widgets.Composite;

/**
 * A tree viewer with a filter text above it.
 */
public class FilteredTree extends org.eclipse.ui.dialogs.FilteredTree {

	public FilteredTree(Composite parent, int treeStyle, PatternFilter filter) {
		super(parent, treeStyle, filter);
	}

	public FilteredTree(Composite parent, int treeStyle, PatternFilter filter, boolean useNewLook) {
		super(parent, treeStyle, filter, useNewLook);
	}

}
