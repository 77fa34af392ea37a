package eu.zenladex.gui.preferences.dialog;

import eu.zenladex.gui.preferences.dialog.internal.SearchablePreferenceNodePatternFilter;

import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.jface.preference.PreferenceContentProvider;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceLabelProvider;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A {@link PreferenceDialog} whose page tree has a search field above it. The search matches
 * the keywords of {@link ISearchablePreferenceNode}s (their label and the keywords of their
 * page), not the labels shown, and only such nodes can be picked; the parents of matching nodes
 * stay visible.
 */
public class SearchablePreferenceDialog extends PreferenceDialog {

	public SearchablePreferenceDialog(Shell parentShell, PreferenceManager manager) {
		super(parentShell, manager);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferenceDialog#createTreeAreaContents(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createTreeAreaContents(Composite parent) {
		// SWT.SINGLE keeps to one selected node, which is what page switching expects.
		final FilteredTree filteredTree = new FilteredTree(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL,
				new SearchablePreferenceNodePatternFilter(), true);

		// Set up like the plain dialog's tree, so page switching works as in the base class.
		final TreeViewer viewer = filteredTree.getViewer();
		viewer.setLabelProvider(new PreferenceLabelProvider());
		viewer.setContentProvider(new PreferenceContentProvider());
		addListeners(viewer);
		// The base class reaches the tree through getTreeViewer, so the viewer must be handed over
		// here, and before the calls below.
		setTreeViewer(viewer);
		viewer.setInput(getPreferenceManager());
		// Everything is expanded so the whole tree can be scanned before searching.
		viewer.expandAll();

		// This sets the font on the control of the viewer set above, so it must follow
		// setTreeViewer.
		updateTreeFont(JFaceResources.getDialogFont());
		// The whole filtered tree, search field included, gets the layout data; the tree alone
		// would leave the field unplaced.
		layoutTreeAreaControl(filteredTree);
		return filteredTree;
	}

}
