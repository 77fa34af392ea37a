/*
 * Rebuilds the Debug menu in the main menu each time the processor runs. It first removes any
 * Debug menu left from an earlier run. Then, only when debug mode and extensive error reporting
 * are both on, it creates a menu with one item bound to DebugMenuItem and puts it first in the
 * main menu. If the main menu or the model service is not injected, the constructor reports it and
 * processMenu does nothing.
 */
package eu.zenladex.gui.application.model.processors;

import eu.zenladex.gui.internal.DebugMenuItem;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Processes the main menu.  If needed, inserts a Debug menu with items
 * relating only to debug mode.
 */
public class MainMenuProcessor {

	private static final String DEBUG_MENU_ID = "eu.zenladex.gui.menu.debug";

	private final MMenu mainMenu;
	private final EModelService modelService;

	@Inject
	public MainMenuProcessor(@Optional @Named("org.eclipse.ui.main.menu") MMenu menu, 
			@Optional EModelService modelService) {
		// Both fields are nulled together when either dependency is missing, so processMenu only
		// has to check the fields.
		if(menu == null) {
			ErrorReport.reportWithStack("Main Menu is null");
			this.mainMenu = null;
			this.modelService = null;
		} else if(modelService == null) {
			ErrorReport.reportWithStack("Model Service is null");
			this.mainMenu = null;
			this.modelService = null;
		} else {
			this.mainMenu = menu;
			this.modelService = modelService;
		}
	}

	@Execute
	public void processMenu() {
		if (mainMenu == null || modelService == null) {
			return;
		}

		// Removing first stops a second run from adding a duplicate menu, and drops the menu once
		// debug mode is off.
		removeDebugMenu(); // first, we have to remove any prior Debug menu

		if (Debug.isEnabled() && ErrorReport.isEnabledExtensive()) {
			Debug.log("Enabling extensive debug mode");
			MMenu debugMenu = modelService.createModelElement(MMenu.class);
			debugMenu.setElementId(DEBUG_MENU_ID);
			debugMenu.setLabel("&Debug");

			MDirectMenuItem debugItem = modelService.createModelElement(MDirectMenuItem.class);
			debugItem.setElementId("eu.zenladex.gui.menu.debug.printActiveModelObjectListeners");
			debugItem.setLabel("Print active listeners on Model Objects");
			debugItem.setContributionURI("bundleclass://eu.zenladex.gui/"+DebugMenuItem.class.getCanonicalName());

			debugMenu.getChildren().add(debugItem);

			// Index 0 puts the Debug menu before every other top-level menu.
			mainMenu.getChildren().add(0, debugMenu);
		}
	}

	private void removeDebugMenu() {
		MMenu debugMenu = (MMenu) modelService.find(DEBUG_MENU_ID, mainMenu);
		if (debugMenu != null) {
			// remove only looks at direct children, so a Debug menu that find located deeper in
			// the tree is reported rather than removed.
			if (!mainMenu.getChildren().remove(debugMenu)) {
				ErrorReport.report("Debug menu exists, but isn't contained in the main menu");
			}
		}
	}


}
