package eu.zenladex.gui.project;

import com.google.common.base.Preconditions;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.preferences.SearchablePreferencePage;

import javax.annotation.PostConstruct;

/**
 * A preference page for blocks (and projects).
 * <p>
 * A project is initialized and injected to the page,  before the page is used.
 */
public abstract class ProjectPreferencePage extends SearchablePreferencePage {

	/**
	 * Set once after construction by the injector; it is null if read from the constructor.
	 */
	private IProject activeProject;
	
	public ProjectPreferencePage(String title, boolean supportsRestoreDefaults) {
		super(title, supportsRestoreDefaults);
	}

	/**
	 * Runs after injection, so the page must never be created outside an injection context that
	 * provides a non-null project.
	 */
	@PostConstruct
	private void setActiveProject(final IProject project) {
		this.activeProject = Preconditions.checkNotNull(project);
	}
	
	protected IProject getActiveProject() {
		return activeProject;
	}
	
}
