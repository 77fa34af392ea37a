/*
 * Wizard that adds blocks to an existing project: its single page gathers block IDs, and
 * performFinish creates those blocks inside a modal progress dialog. Failures are unwrapped,
 * reported and shown in a warning. Cancellations show nothing, and like other failures return
 * false, which keeps the wizard open.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.base.Strings;

import eu.zenladex.block.project.IProject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.CancelException;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class AddFeatureWizard extends Wizard {
	private final IProject project;
	private final AddFeatureWizardPage page;

	public AddFeatureWizard(IProject project) {
		this.project = project;
		// The page's set is seeded with the project's existing block IDs, so createBlocks receives
		// those IDs along with newly chosen ones unless they are deselected.
		page = new AddFeatureWizardPage(project.getBlockIDs());
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		final Set<String> blockIDs = page.getBlockIDs();
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
			// run(true, false, …) runs the work in a separate thread without a cancel button;
			// exceptions must be wrapped in InvocationTargetException to leave run().
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						project.createBlocks(blockIDs, monitor);
					} catch (Exception e) {
						ErrorReport.report(e);
						throw new InvocationTargetException(e);
					}
				}
			});
			return true;
		} catch (Exception exc) {
			Throwable e = exc;
			// Unwrapping lets a CancelException thrown by createBlocks be recognised and kept
			// silent.
			if (e instanceof InvocationTargetException) {
				e = ((InvocationTargetException) e).getTargetException();
			}
			if (!(e instanceof CancelException)) {
				ErrorReport.report(e);
				String msg = e.getLocalizedMessage();
				if (Strings.isNullOrEmpty(msg)) {
					msg = e.getMessage();
				}
				if (Strings.isNullOrEmpty(msg)) {
					msg = "Cannot create a new project due to a generic error";
				}
				MessageDialog.openWarning(getShell(), "Cannot create a new project", msg);
			}
			return false;
		}
	}

}
