package eu.zenladex.gui.perspective;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds the projects section of the welcome page.
 *
 */
public abstract class AProjectSection {

	/**
	 * The section projects title
	 */
	protected static final String PROJECT_SECTION_INTRO_LABEL = "Recent Projects:";

	/**
	 * The section New label
	 */
	protected static final String PROJECT_SECTION_NEW_LABEL = "Create a New Project";

	/**
	 * The section Open label
	 */
	protected static final String PROJECT_SECTION_OPEN_LABEL = "Open an Existing Project";

	/**
	 * Returns the composite it creates under parent; stub actions are wired to its controls and
	 * styles supply label colours and fonts.
	 */
	public abstract Composite buildProjectSection(Composite parent, IWelcomeStub actions, IWelcomeStyle styles);

}
