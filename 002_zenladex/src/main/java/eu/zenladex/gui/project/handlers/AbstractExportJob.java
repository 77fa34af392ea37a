/*
 * Makes a copy of the loaded project in a destination directory, for both Export and Save As. The
 * shared copyFiles step deletes and recreates the destination. It then copies the project file
 * under the new name twice, falling back to its .bak source, copies the .settings directory, and
 * asks each selected block to export itself. ExportJob and SaveAsJob both queue copyFiles on the
 * SWT UI thread, and on a thrown error they report it, delete the destination and show an error
 * dialog. SaveAsJob then closes the current project and opens the copy.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import eu.zenladex.block.project.ExportUtils;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.exceptions.CancelException;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Export Job: it copies the current project file, its settings and the
 * selected blocks to a destination directory.
 */
public abstract class AbstractExportJob extends Job {
	/**
	 * Base file name, without extension, given to both copied project files in the destination.
	 */
	protected final String exportedName;
	/**
	 * The selected blocks; each one exports itself into destinationDir under its getKey() value.
	 */
	protected final Iterable<ExportModel.ProjectBlockGUI> modules;
	protected final File destinationDir;

	/**
	 * The description becomes the Job name shown while the job is scheduled.
	 */
	AbstractExportJob(String exportedName,File destinationDir,Iterable<ExportModel.ProjectBlockGUI> modules,String description){
		super(description);
		
		this.exportedName = exportedName;
		this.destinationDir = destinationDir;
		this.modules = modules;
	}

	//Copying steps
	protected void copyFiles(final IProgressMonitor monitor) throws Exception{
		// Delete target directory
		if (this.destinationDir.exists()) {
			// Any older content is removed so the copy never mixes with earlier files; anything
			// thrown after this point makes both run methods delete the directory again.
			FileUtils.deleteDirectory(this.destinationDir);
		}

		// File.mkdir creates only the last path element, so the parent of destinationDir must
		// already exist for the copies below to succeed.
		this.destinationDir.mkdir();

		// The currently loaded project is the source of the export
		final IProject project = IProjectManager.getInstance().getProject();
		final File projectDirectory = project.getProjectDirectory();
		final String projectName = project.getName();
				
		try {
			// It exports both the project file and a project backup file
			File originProjectFile = new File(projectDirectory,projectName + Utils.getDefaultExtension());
			// Both destination files get the same content from one source: project alpha exported
			// as beta yields beta plus the extension and beta plus the extension plus .bak, both
			// copied from alpha's file.
			File destinationProjectFile = new File(destinationDir,exportedName + Utils.getDefaultExtension());
			File destinationBackupProjectFile = new File(destinationDir,exportedName + Utils.getDefaultExtension() + ".bak");
			
			Files.copy(originProjectFile,destinationProjectFile);
			Files.copy(originProjectFile,destinationBackupProjectFile);
		} catch (Exception e) {
			// Fallback: use the .bak file
			try {
				// Reached when either copy above fails, for example when the main project file is
				// missing; the .bak source then overwrites both destination files, since Guava's
				// Files.copy replaces an existing target.
				File originBackupProjectFile = new File(projectDirectory,projectName + Utils.getDefaultExtension() + ".bak");
				File destinationProjectFile = new File(destinationDir,exportedName + Utils.getDefaultExtension());
				File destinationBackupProjectFile = new File(destinationDir,exportedName + Utils.getDefaultExtension() + ".bak");
				
				Files.copy(originBackupProjectFile,destinationProjectFile);
				Files.copy(originBackupProjectFile,destinationBackupProjectFile);
			}catch(Exception e1){
				// Only a failure of both sources makes copyFiles throw, which the run methods turn
				// into a rollback.
				throw new Exception("Error in exporting the project file '" + projectName + Utils.getDefaultExtension() + "' (, '"
						+ exportedName + Utils.getDefaultExtension() + ".bak" + "')",e);
			}
		}
				
		// Export the non GUI Eclipse project properties
		try {
			File originSettingsDir = new File(projectDirectory, ".settings");
			// Failures here are only reported, not rethrown, so a missing .settings directory does
			// not abort the export.
			ExportUtils.recursiveFilesCopy(ImmutableList.of(originSettingsDir), projectDirectory, destinationDir);
		} catch (Exception e) {
			ErrorReport.report(
					"Error in exporting the directory '.settings'", e);
		}

		for (ExportModel.ProjectBlockGUI module : modules) {
			try {
				// Each block is exported on its own: an exception is reported and the loop goes
				// on, so an export with failed blocks still completes and is not rolled back.
				module.getBlock().export(
						module.getKey(), destinationDir, monitor);
			} catch (Exception e) {
				ErrorReport.report("Error in exporting the block '"
						+ module.getName() + "'", e);
			}
		}		
	}
	
	
	/**
	 * This class performs the Project export
	 */
	static class ExportJob extends AbstractExportJob{
		static final String DESCRIPTION = "Exporting Project";
		
		ExportJob(String exportingName,File destinationDir,Iterable<ExportModel.ProjectBlockGUI> modules){
			super(exportingName,destinationDir,modules,DESCRIPTION);
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			// The copy is queued on the SWT UI thread, where the error dialog can be opened; run
			// returns OK_STATUS as soon as the runnable is queued, so the Job status never
			// reflects how the copy ended.
			Display.getDefault().asyncExec(new Runnable() {
					
				@Override
				public void run() {
					try{
						copyFiles(monitor);
					}catch(Exception e){
						ErrorReport.report("Unable to complete Export Project': rollback operation",e);															
						
						// Rollback deletes the partly written destination; a failed delete is
						// reported, and the error dialog is still shown.
						if(!FileUtils.deleteDirectory(destinationDir)){
							ErrorReport.report("Error in deleting directory");					
						}
						
						MessageDialog.openError(SwtUtils.getShell(), "'Export Project' Error", "An error occurred during the 'Export Project': operation not completed");							
					}					
				}
			});
	
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * This class performs the Project Save As
	 */
	static class SaveAsJob extends AbstractExportJob{
		static final String DESCRIPTION = "Saving Project As";
		/**
		 * Same value as exportedName, kept to locate the copied project file that is opened
		 * afterwards.
		 */
		final String savingAsName;
		
		SaveAsJob(String savingAsName,File destinationDir,Iterable<ExportModel.ProjectBlockGUI> modules){
			super(savingAsName,destinationDir,modules,DESCRIPTION);
			this.savingAsName = savingAsName;
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			Display.getDefault().asyncExec(new Runnable() {
					
				@Override
				public void run() {
					// Copy
					try{
						copyFiles(monitor);
					}catch(Exception e){
						ErrorReport.report("Unable to complete 'Save Project As': rollback operation",e);					
						if(!FileUtils.deleteDirectory(destinationDir)){
							ErrorReport.report("Failed deleting directory during rollback");						
						}
						MessageDialog.openError(SwtUtils.getShell(), "'Save Project As' Error", "An error occurred during 'Save Project As': operation not completed");
						// Returning here leaves the current project open when the copy failed.
						return;
					}

					IProjectManager manager = IProjectManager.getInstance();
					
					// Closing the current project
					try {
						// If closing throws CancelException, the copy stays on disk but the
						// current project remains open and the copy is not opened.
						manager.closeProject();
					} catch (CancelException e) {
						MessageDialog.openWarning(SwtUtils.getShell(), "'Save Project As' Warning", "The current project cannot be closed");
						return;
					}

					// Opening the just saved project
					File project = new File(destinationDir,savingAsName + Utils.getDefaultExtension());
				
					// Opens the project file that copyFiles wrote under savingAsName, so the copy
					// replaces the closed project.
					OpenProjectHandler.openProject(SwtUtils.getShell(), manager, project);
				}	
			});
	
			return Status.OK_STATUS;
		}
	}
	
	
}
