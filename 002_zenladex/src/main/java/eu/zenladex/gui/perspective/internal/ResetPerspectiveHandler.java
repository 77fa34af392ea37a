/*
 * Handles the reset command by finding the window's active perspective, asking the user on the
 * active shell whether to reset it, and calling the perspective service's reset only on
 * confirmation.
 */
package eu.zenladex.gui.perspective.internal;

import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.utils.SwtUtils;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Shell;

public class ResetPerspectiveHandler {

	@Execute
	public void execute(EModelService modelService, MWindow currentWindow,
			IPerspectiveService perspectiveService, @Named("activeShell") Shell shell) {
		MPerspective perspective = modelService.getActivePerspective(currentWindow);
		if (perspective != null) {
			String perspectiveName = perspective.getLabel();
			// A missing label becomes an empty string so the question never shows "null"; with no
			// active perspective nothing is asked.
			if (perspectiveName == null) {
				perspectiveName = "";
			}
			if (SwtUtils.openQuestion(shell, "Reset Perspective", "Do you want to reset the current " + perspectiveName
					+ " perspective to its defaults?")) {
				perspectiveService.resetPerspective();
			}
		}
	}
}
