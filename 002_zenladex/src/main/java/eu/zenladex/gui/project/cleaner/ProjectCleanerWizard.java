/*
 * Opens a dialog that lets the user pick project temporary directories and deletes them in the
 * background. open builds the model from the current project, which measures every directory
 * before the dialog shows. The single page edits the model's selection, and performFinish hands it
 * to a job that deletes the directories one by one and reports a failure through an error dialog.
 */
package eu.zenladex.gui.project.cleaner;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * A wizard that allows to delete folders,  typically storing temporary data,  from a project.
 */
public class ProjectCleanerWizard extends CommonWizard<ProjectCleanerModel> {
	
	public static void open(final long thresholdBytes) {
		
		try {
			final IProject project = ProjectUtils.getProject();
			// Directory sizes are computed here, in the model constructor, on the calling thread.
			final ProjectCleanerWizard wizard = new ProjectCleanerWizard(new ProjectCleanerModel(project,thresholdBytes));
			final WizardDialog dialog = new WizardDialog(SwtUtils.getShell(), wizard);
			Wizards.setPageSizeToMedium(dialog);
			dialog.open();
		} catch (BlockNotFoundException e) {
			// Without a project no wizard opens; the error is only reported.
			ErrorReport.report(e);
		}
		
	}
	
	private ProjectCleanerWizard(final ProjectCleanerModel model) {
		super(model);
		setWindowTitle("Clean Project Folders Wizard");
	}
	
	@Override
	public void addPages() {
		addPage(new ProjectCleanerPage());
	}
	
	@Override
	public boolean performFinish() {
		ProjectCleanerJob.clean(getModel().getSelectedDirs());
		// Returns at once so the dialog closes while deletion goes on in the job.
		return true;
	}
	
	private static class ProjectCleanerJob extends Job {
		
		private final Set<File> dirsToDelete; 

		private static void clean(final Set<File> folders) {
			final Job job = new ProjectCleanerJob(folders);
			job.addJobChangeListener(new JobChangeAdapter(){
	            public void done(IJobChangeEvent event) {
	                // The job reports every failure as CANCEL_STATUS, so this branch catches both
	                // errors and cancellations signalled that way. done runs in the job's thread, so
	                // the dialog is opened on the UI thread.
	                if (event.getResult() == Status.CANCEL_STATUS) {
	                	Display.getDefault().asyncExec(() -> MessageDialog.openError(SwtUtils.getShell(), "Error in project cleanup", "One or more project folders cannot be deleted"));
	                }
	            }
	        });
			job.schedule();
		}
		
		private ProjectCleanerJob(final Set<File> dirsToDelete) {
			super("Cleaning Project Folders");
			// Keeps the set as given; from performFinish this is the model's unmodifiable view of
			// the selection.
			this.dirsToDelete=dirsToDelete;
		}
		
		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			// One unit of work per directory, so progress advances by one after each deletion.
			monitor.beginTask("Cleaning Project Folders", dirsToDelete.size());
			try {
				for (File dir : dirsToDelete) {
					monitor.subTask("Removing Folder "+dir.getName()+"...");
					// Stops at the first directory that cannot be deleted; the ones after it are
					// left untouched.
					if (!FileUtils.deleteDirectory(dir)) return Status.CANCEL_STATUS;
					monitor.worked(1);
				}
			} catch (Exception e) {
				ErrorReport.report(e);
				return Status.CANCEL_STATUS;
			}
			// Reached only when every directory was deleted.
			return Status.OK_STATUS;
		}
	}
	
}
