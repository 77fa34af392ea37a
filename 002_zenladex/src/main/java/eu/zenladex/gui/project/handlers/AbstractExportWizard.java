/*
 * Wizards that gather a name, a destination and a block selection into a shared ExportModel
 * through one ExportPage, then schedule the matching background job on finish. ExportWizard
 * schedules an ExportJob. SaveAsWizard schedules a SaveAsJob, and the model can disable it, in
 * which case the model's stated cause becomes its error description.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.gui.commons.CommonWizard;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractExportWizard extends CommonWizard<ExportModel> {
	final ExportPage page = new ExportPage();
	
	public AbstractExportWizard(){
		super(new ExportModel());
	}
	
	@Override
	public void addPages() {
		addPage(page);
	}

	public static class ExportWizard extends AbstractExportWizard {
		public ExportWizard(){
			super();
			setWindowTitle("Export Project");
			page.setTitle("Export Project");
		}

		@Override
		public boolean performFinish() {
			String name = getModel().getName();
			File destination = getModel().getDestination();
			Set<ExportModel.ProjectBlockGUI> modules = getModel().getSelectedProjectModules();
						
			Job exportJob = new AbstractExportJob.ExportJob(name,destination, modules);
			// performFinish returns true right after scheduling, so the dialog closes before the
			// copy runs and errors appear later through the job's own dialogs.
			exportJob.schedule();
					
			return true;
		}
	}
			
	public static class SaveAsWizard extends AbstractExportWizard {
		public SaveAsWizard(){
			super();
			setWindowTitle("Save Project As");
			page.setTitle("Save Project As");
		}
		
		@Override
		public boolean isEnabled() {
			return getModel().isSaveAsEnabled();
		}
		
		@Override
		public String getErrorDescription() {
			if(!isEnabled()){
				return "'Save Project As' operation cannot be done: " + getModel().getSaveAsDisabledCause();
			}else{
				return null;
			}
		}
	
		@Override
		public boolean performFinish() {
			String name = getModel().getName();
			File destination = getModel().getDestination();
			Set<ExportModel.ProjectBlockGUI> modules = getModel().getSelectedProjectModules();
			
			Job job = new AbstractExportJob.SaveAsJob(name,destination, modules);			
			job.schedule();
			
			return true;
		}
	}
}
