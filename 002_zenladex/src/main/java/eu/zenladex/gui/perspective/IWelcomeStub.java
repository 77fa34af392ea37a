package eu.zenladex.gui.perspective;

/**
 * The welcome action type for the Welcome associated part.
 *
 */
public interface IWelcomeStub {

	/**
	 * Open some project with some mechanism
	 */
	void openProject();

	/**
	 * Create a new project with some mechanisms
	 */
	void newProject();
	
}
