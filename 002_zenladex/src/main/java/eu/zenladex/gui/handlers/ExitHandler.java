/*
 * Quits the application, first closing any open project by running the close-project command. The
 * project is read again after that command, and the workbench is closed only if no project
 * remains. If the command leaves a project open, the application keeps running.
 */
package eu.zenladex.gui.handlers;

import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class ExitHandler {

	@Inject
	private ECommandService commandService;

	@Inject
	private EHandlerService handlerService;

	@Inject
	private IProjectManager projectManager;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, IWorkbench workbench) {
		if (projectManager.getProject() != null) {
			ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.closeProject", null);
			handlerService.executeHandler(cmd);
		}
		if (projectManager.getProject() == null) {
			ErrorReport.log("Shutting down");
			workbench.close();
		}
	}
}
