/*
 * Command handler that closes the current project. If the project has unsaved changes, it asks
 * whether to save first, close without saving, or cancel. It then clears the active selection from
 * the application context and from every window context, hides every editor part, and finally asks
 * the project manager to close the project. A save failure shows a warning and leaves the project
 * open; a cancellation ends the command silently.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.ImmutableList;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.block.project.SaveException;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.CancelException;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MContext;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class CloseProjectHandler {
	@Inject
	private MApplication app;

	@Inject
	private EModelService modelService;

	@Inject
	private IPerspectiveService perspectiveService;

	@Inject
	private IProjectManager projectManager;

	@CanExecute
	public boolean canExecute(@Optional IProject project) {
		if (project != null) {
			return true;
		}
		return false;
	}

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
		IProject project = projectManager.getProject();
		// canExecute checks the injected project, but execute reads it again from the manager and
		// does nothing when none is loaded.
		if (project == null) {
			return;
		}
		try {
			if (project.isDirty()) {
				MessageBox messageDialog = new MessageBox(shell, SWT.YES | SWT.NO | SWT.CANCEL
						| SWT.ICON_WARNING);
				messageDialog.setText("Save Project");
				messageDialog.setMessage("The project has unsaved resources. Save changes?");
				int returnCode = messageDialog.open();
				// Cancel throws CancelException, so the shared catch skips clearing, hiding and
				// closing; No falls through and closes without saving.
				if (returnCode == SWT.CANCEL) {
					throw new CancelException();
				} else if (returnCode == SWT.YES) {
					// A SaveException from saving skips the close steps and shows its message in a
					// warning, leaving the project open.
					SaveProjectHandler.saveProject(new ProgressMonitorDialog(shell), project);
				}
			}
			// These run only after the save prompt is resolved; if closeProject then throws
			// CancelException, the selection and editors are already cleared.
			clearSelection();
			closeEditors();
			projectManager.closeProject();
		} catch (SaveException e) {
			MessageDialog.openWarning(shell, "Cannot close the project", e.getLocalizedMessage());
		} catch (CancelException e) {
			// ignore
		}
	}

	/**
	 * Windows whose context is null are skipped by the filter, so only existing contexts lose
	 * ACTIVE_SELECTION.
	 */
	private void clearSelection() {
		// Clear the selection in the app context
		ApplicationContextUtil.getApplicationContext().remove(IServiceConstants.ACTIVE_SELECTION);

		// Clear the selection in each window context
		modelService.findElements(app, null, MWindow.class, ImmutableList.of()).stream().map(MContext::getContext).filter(ctx -> ctx != null)
				.forEach(ctx -> ctx.remove(IServiceConstants.ACTIVE_SELECTION));
	}

	private void closeEditors() {
		// Looks up the main window by its model element ID; the cast requires that element to be
		// an MTrimmedWindow.
		final MTrimmedWindow window = (MTrimmedWindow) modelService.find("eu.zenladex.gui.trimmedwindow.main", app);
		// Collects every MPart tagged Editor in the application model, not only those in the
		// current perspective.
		List<MPart> editors = modelService.findElements(app, null, MPart.class, ImmutableList.of("Editor"));
		for (MPart editor : editors) {
			// An editor outside the window's current presentation first has its perspective shown;
			// when no perspective is found the editor is still hidden after the report.
			if (!SwtUtils.isInCurrentPresentation(editor, window)) {
				MPerspective perspective = modelService.getPerspectiveFor(editor);
				if (perspective != null) {
					perspectiveService.showPerspective(perspective);
				} else {
					ErrorReport.report("No perspective found for editor " + editor.getElementId());
				}
			}
			// Hide the editor without prompting to save it
			perspectiveService.getPartService().hidePart(editor, true);
		}
	}
}
