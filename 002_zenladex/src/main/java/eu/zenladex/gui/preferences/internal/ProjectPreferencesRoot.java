package eu.zenladex.gui.preferences.internal;

import eu.zenladex.gui.project.internal.ProjectInformationPage;

/**
 * Root node for all project-specific preference pages.
 * <p>
 * This preference page is a {@link ProjectInformationPage}.
 */
public final class ProjectPreferencesRoot extends  SearchablePreferenceNode<ProjectInformationPage> {

	public static final String NODE_ID = "PROJECT_PREFERENCES_ROOT"; //$NON-NLS-1$
	private static final String NODE_LABEL = "Project Preferences"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 */
	public ProjectPreferencesRoot() {
		// The project root's own page is the project information page, shown when the node is
		// selected.
		super(NODE_ID, NODE_LABEL, ProjectInformationPage.class);
	}
}
