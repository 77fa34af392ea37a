package eu.zenladex.gui.preferences.internal;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.preferences.dialog.ISearchablePreferenceNode;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceNode;

/**
 * Helper class for preference pages.
 * <p>
 * This class does not really maintain information about other pages; global and project-specific pages are handled by
 * {@link GlobalPreferencesRoot} and {@link ProjectPreferencesRoot} nodes, which should be declared as sub nodes.
 */
public final class RootPreferenceNode extends PreferenceNode {
	
	private static final String ROOT_ID = "ROOT";  //$NON-NLS-1$
	
	private GlobalPreferencesRoot globalRoot = null;
	private ProjectPreferencesRoot projectRoot = null;
	
	/**
	 * Constructor.
	 */
	public RootPreferenceNode() {
		super(ROOT_ID);
	}
	
	@Override
	public void add(IPreferenceNode node) {
		// The root's children are fixed to the global and project roots, set through the setters;
		// generic adds are refused.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public IPreferencePage getPage() {
		// The invisible root has no page of its own, so creating one is refused.
		return null;
	}
	
	
	@Override
	public void createPage() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public IPreferenceNode[] getSubNodes() {
		ImmutableList.Builder<ISearchablePreferenceNode> builder = ImmutableList.builder();
		if (globalRoot != null) {
			builder.add(globalRoot);
		}
		if (projectRoot != null) {
			builder.add(projectRoot);
		}
		// Only the roots that are set appear, global first; with no open project just the global
		// subtree is shown.
		return builder.build().toArray(new IPreferenceNode[0]);
	}
	
	public void setGlobalRoot(GlobalPreferencesRoot globalRoot) {
		this.globalRoot = globalRoot;
	}
	
	public void setProjectRoot(ProjectPreferencesRoot projectRoot) {
		this.projectRoot = projectRoot;
	}
	
	public GlobalPreferencesRoot getGlobalRoot() {
		return globalRoot;
	}
	
	public ProjectPreferencesRoot getProjectRoot() {
		return projectRoot;
	}
}
