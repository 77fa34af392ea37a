/*
 * Holds only the welcome perspective's ID; the private constructor prevents instances.
 */
package eu.zenladex.gui.perspective.internal;

public class WelcomePerspective {

	public static final String ID = "eu.zenladex.gui.perspective.welcome";
	
	private WelcomePerspective() {
		super();
	}
}
