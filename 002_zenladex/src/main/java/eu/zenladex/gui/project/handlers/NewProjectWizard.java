/*
 * One-page wizard that creates a project from the name, workspace and block ids entered on its
 * location page. Finish runs the work in a forked, non-cancelable progress dialog. It creates the
 * project file, adds the GUI block, creates the chosen blocks and saves, then moves the new file
 * to the front of the recent-projects preference. A failure closes the project, deletes its folder
 * and is rethrown wrapped, so performFinish can show a message and keep the wizard open.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.OpenException;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.project.IGuiBlock;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.exceptions.CancelException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.Wizard;

class NewProjectWizard extends Wizard {

    private final IProjectManager projectManager;
    private final NewProjectWizardPage locationPage = new NewProjectWizardPage();

    public NewProjectWizard(final IProjectManager projectManager) {
	setWindowTitle("Create a New Project");
	this.projectManager = projectManager;
    }

    @Override
    public void addPages() {
	addPage(locationPage);
    }

    @Override
    public boolean performFinish() {
	locationPage.savePreferences();
	final String projectName = locationPage.getProjectName();
	final String workspace = locationPage.getWorkspace();
	final Set<String> blockIDs = locationPage.getBlockIDs();
	try {
	    final ProgressMonitorDialog dialog = new ProgressMonitorDialog(
		    getShell());
	    dialog.run(true, false, new IRunnableWithProgress() {

		@Override
		public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		    final File projectDir = new File(workspace, projectName);

		    try {
			final File projectFile = new File(projectDir,
				projectName + Utils.getDefaultExtension());

			// The total is 300 plus 100 per block, split as 100 to create, 100 for the GUI block,
			// 100 per chosen block and 100 to save; with 2 blocks, 500 units.
			final SubMonitor subMonitor = SubMonitor.convert(
				monitor, 300 + blockIDs.size() * 100);
			final IProject prj = projectManager.create(
				projectFile, subMonitor.newChild(100));
			prj.getOrCreateBlock(IGuiBlock.class,
				subMonitor.newChild(100));
			prj.createBlocks(blockIDs,
				subMonitor.newChild(blockIDs.size() * 100));
			prj.save(true, subMonitor.newChild(100));

			savePreferences(projectFile);

		    } catch (final Exception e) {
			// Cleanup errors are only reported, so the original failure is the one that gets
			// rethrown.
			try {
			    projectManager.closeProject();
			    FileUtils.deleteDirectory(projectDir);
			} catch (final Exception exc) {
			    ErrorReport.report(exc);
			}
			throw new InvocationTargetException(e);
		    }

		}
	    });
	    return true;
	} catch (final Exception exc) {
	    // dialog.run wraps the runnable's exception, so the cause is the exception from creation;
	    // a CancelException returns false without any message.
	    final Throwable cause = exc.getCause();
	    if (cause instanceof CancelException) {
		return false;
	    }

	    // open and block errors are only shown to the user, not reported
	    if (cause instanceof OpenException
		    || cause instanceof BlockInitializationException
		    || cause instanceof BlockNotFoundException) {
		// nothing to do
	    } else {
		ErrorReport.report(cause);
	    }
	    // The root cause's localized message is used first, then its plain message, then a generic
	    // text.
	    final Throwable realCause = Throwables.getRootCause(cause);
	    String msg = realCause.getLocalizedMessage();
	    if (Strings.isNullOrEmpty(msg)) {
		msg = realCause.getMessage();
	    }
	    if (Strings.isNullOrEmpty(msg)) {
		msg = "Cannot create a new project due to a generic error";
	    }
	    MessageDialog.openError(getShell(), "Cannot create a new project",
		    msg);
	    return false;
	}
    }

    /**
     * LAST_PROJECTS is kept as a File.pathSeparator-joined list, newest first, with the current
     * file moved to the front and its older copy dropped. With NUM_PROJECTS 3, a stored "A:B:C"
     * and current B, A is added (count 2), B is skipped and C is added (count 3), giving "B:A:C".
     */
    private static void savePreferences(final File projectFile) {
	final IPreferenceStore preferenceStore = PluginConstants.PREFERENCE_STORE;
	final String lastProjects = preferenceStore
		.getString("LAST_PROJECTS");
	final int maxLastProjects = preferenceStore
		.getInt("NUM_PROJECTS");
	final String currentProject = projectFile.getAbsolutePath();

	final StringBuilder newLastProjects = new StringBuilder();
	newLastProjects.append(currentProject);
	int count = 1;
	for (final String dir : lastProjects.split(File.pathSeparator)) {
	    // Splitting an empty preference yields one empty string, which ends the scan.
	    if (dir.isEmpty()) {
		break;
	    }
	    if (!dir.equals(currentProject)) {
		newLastProjects.append(File.pathSeparator).append(dir);
		if (++count >= maxLastProjects) {
		    break;
		}
	    }
	}
	preferenceStore.setValue("LAST_PROJECTS",
		newLastProjects.toString());
    }
}
