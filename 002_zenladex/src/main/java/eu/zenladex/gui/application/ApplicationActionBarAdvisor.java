package eu.zenladex.gui.application;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The action bar advisor of the workbench window. Menus, tool bars and their handlers all come
 * from the application model (main menu "org.eclipse.ui.main.menu", filled by the model
 * fragments and processors), so no 3.x actions are made or added here and the inherited empty
 * fill methods are kept.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Only hands the configurer to the superclass.
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

}
