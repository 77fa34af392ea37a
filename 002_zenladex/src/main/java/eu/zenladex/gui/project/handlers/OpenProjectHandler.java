package eu.zenladex.gui.project.handlers;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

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

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler used to open a project.
 */
public class OpenProjectHandler {

	@Inject
	private IProjectManager projectManager;

	@Inject
	private ECommandService commandService;

	@Inject
	private EHandlerService handlerService;


	/**
	 * @param parentShell The parent shell for the wizard.
	 * @param parameterFile The file to open (or <code>null</code> to ask from the user).
	 * @param modelService An injected dependency.
	 * @param application An injected dependency.
	 */
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell parentShell, 
			@Optional @Named("eu.zenladex.gui.commandparameter.openproject.file") String parameterFile,
			EModelService modelService, 
			MApplication application) {
		
		// Close the current project if there is one
		IProject current = this.projectManager.getProject();
		if (current != null) {
			ParameterizedCommand cmd = this.commandService.createCommand("eu.zenladex.gui.command.closeProject", null);
			this.handlerService.executeHandler(cmd);
			// The close command may leave the project open, for example when the user cancels, and
			// then nothing is opened.
			if (this.projectManager.getProject() != null) {
				return;
			}
		}

		// The active shell may have been disposed while the project was closing, so the main
		// window's shell is used instead.
		if (parentShell.isDisposed()) {
			MTrimmedWindow mainWindow = (MTrimmedWindow) modelService.find("eu.zenladex.gui.trimmedwindow.main", application);
			parentShell = mainWindow.getContext().get(Shell.class);
			if (parentShell.isDisposed()) {
				ErrorReport.report("The main window shell is disposed");
				return;
			}
		}

		// Get the project to open
		String file = parameterFile;
		if (parameterFile == null) {
			FileDialog fileDialog = new FileDialog(parentShell);
			fileDialog.setText("Please select the project to open");
			fileDialog.setFilterExtensions(Utils.getFilterExtensions());
			fileDialog.setFilterNames(Utils.getFilterExtensionsName());
			String workspaces = PluginConstants.PREFERENCE_STORE.getString("LAST_WORKSPACES");
			if (workspaces != null) {
				// The dialog starts in the most recently used workspace.
				fileDialog.setFilterPath(workspaces.split(File.pathSeparator)[0]);
			}
			file = fileDialog.open();
		}
		if (file == null) {
			// No file is selected
			return;
		}

		String defaultExtension = Utils.getDefaultExtension();
		String fileExtension = "." + Files.getFileExtension(file);

		// A file of the current product with the same base name in the same folder is opened in
		// place of the selected file, so a converted copy is not converted again.
		if (!defaultExtension.equals(fileExtension)) {
			File selectedFile = new File(file);
			File defaultFile = new File(selectedFile.getParentFile(), FileUtils.getNameWithoutExtension(selectedFile) + defaultExtension);
			if (defaultFile.exists() && defaultFile.isFile()) {
				file = defaultFile.getAbsolutePath();
				fileExtension = defaultExtension;
			}
		}

		if (fileExtension.equals(OldProjectConverter.OLD_PROJECT_EXTENSION)) {
			convertFromVersionAndOpenProject(parentShell, this.projectManager, new File(file));

		} else if (ImmutableList.copyOf(Utils.getExtensions()).contains(fileExtension) && !defaultExtension.equals(fileExtension)) {
			// Another product project
			convertFromSoftwareAndOpenProject(parentShell, this.projectManager, new File(file));

		} else {
			// Project of the current product or any other file
			openProject(parentShell, this.projectManager, new File(file));
		}
	}

	/**
	 * Open (through a progress monitor dialog) the input project prompting the user in case of error.
	 * @param shell The parent shell.
	 * @param projectManager The opened project manager.
	 * @param projectFile The file to open.
	 */
	static void openProject(final Shell shell, final IProjectManager projectManager, final File projectFile) {
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			// Runs in a forked thread without a cancel button; failures come back wrapped in
			// InvocationTargetException.
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						projectManager.open(projectFile, monitor);
						// The recent list is updated only after the project opens successfully.
						savePreferences(projectFile);
					} catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}

			});

		} catch (Exception exc) {
			// Cause of invocation target exception
			Throwable cause = exc.getCause();
			if (cause instanceof CancelException) {
				// user canceled the execution
				return;
			}

			// These exceptions are shown to the user in the dialog only and are not sent to the
			// error report.
			if (cause instanceof OpenException || cause instanceof BlockInitializationException || cause instanceof BlockNotFoundException) {
				// no report (the user is already notified in the dialog about
				// this error)

			} else {
				ErrorReport.report(cause);
			}

			// The innermost cause carries the message most useful to the user; a generic text is
			// used when no message is available.
			Throwable realCause = Throwables.getRootCause(cause);
			String msg = realCause.getLocalizedMessage();
			if(Strings.isNullOrEmpty(msg)) {
				msg = realCause.getMessage();
			}
			if(Strings.isNullOrEmpty(msg)) {
				msg = "Cannot open the project due to a generic error";
			}			
			MessageDialog.openError(shell, "Cannot open the project", msg);
		}
	}

	/**
	 * Converts an old project file into a project of the current product and opens it.
	 * The new project file is created in the directory of the old project file.
	 * 
	 * @param shell The parent shell.
	 * @param projectManager The opened project manager.
	 * @param oldProjectFile The old project file (<i>projectDirectory/projectDirectory.project</i>).
	 */
	static void convertFromVersionAndOpenProject(final Shell shell, final IProjectManager projectManager, final File oldProjectFile) {
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						// 1. Get a set of block IDs to add
						Set<String> blockIDs = OldProjectConverter.getBlockIDs(oldProjectFile);

						File projectDirectory = oldProjectFile.getParentFile();
						String projectName = projectDirectory.getName();
						// The new file is named after the project directory, for example
						// dir/foo/foo plus the default extension.
						File projectFile = new File(projectDirectory, projectName + Utils.getDefaultExtension());

						// 100 ticks each for create, gui block and save, plus 100 per block
						int workSourceLength = 300 + blockIDs.size() * 100;
						SubMonitor m = SubMonitor.convert(monitor, workSourceLength);

						// 2. Create the new project
						IProject prj = projectManager.create(projectFile, m.newChild(100));
						prj.getOrCreateBlock(IGuiBlock.class, m.newChild(100));							
						prj.createBlocks(blockIDs, m.newChild(blockIDs.size() * 100));

						// 3. Save the new project; update the recent project list						
						prj.save(true, m.newChild(100));
						savePreferences(projectFile);

						// 4. Take a backup copy of the old project file and delete it
						try {		
							File oldProjectFileBackup = new File(oldProjectFile.getParent(), oldProjectFile.getName() + ".bak");
							Files.copy(oldProjectFile, oldProjectFileBackup);
							// The old file is deleted only after the copy succeeds, and the delete
							// result is not checked.
							oldProjectFile.delete();
						} catch (Exception e) {
							ErrorReport.report("Failed to backup and delete old project file", e);
							// go ahead anyway
						}

					} catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}

			});
			
		} catch (Exception exc) {
			// Cause of invocation target exception
			Throwable cause = exc.getCause();
			if (cause instanceof CancelException) {
				// user canceled the execution
				return;
			}

			if (cause instanceof OpenException || cause instanceof BlockInitializationException || cause instanceof BlockNotFoundException) {
				// no report (the user is already notified in the dialog about
				// this error)

			} else {
				ErrorReport.report(cause);
			}

			Throwable realCause = Throwables.getRootCause(cause);
			String msg = realCause.getLocalizedMessage();
			if (Strings.isNullOrEmpty(msg)) {
				msg = realCause.getMessage();
			}
			if(Strings.isNullOrEmpty(msg)) {
				msg = "Cannot open the project due to a generic error";
			}
			MessageDialog.openError(shell, "Cannot open the project", msg);			
		}
	}

	/**
	 * Converts a project, selected by the user, from another software
	 * product, to the default product.
	 * <p>
	 * After converting the project to the current product the new file is
	 * opened.
	 * 
	 * @param shell The parent shell.
	 * @param projectManager The opened project manager.
	 * @param differentProjectFile The different project file to convert.
	 */
	static void convertFromSoftwareAndOpenProject(final Shell shell, final IProjectManager projectManager, final File differentProjectFile) {
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						File projectFile = new File(differentProjectFile.getParent(), 
								FileUtils.getNameWithoutExtension(differentProjectFile) + Utils.getDefaultExtension());					
						File projectFileBackup = new File(differentProjectFile.getParent(), 
								FileUtils.getNameWithoutExtension(differentProjectFile) + Utils.getDefaultExtension() + ".bak");

						try {					
							// The copy overwrites an existing default-extension file of the same
							// name, and the source file is left in place.
							Files.copy(differentProjectFile, projectFile);
							Files.copy(differentProjectFile, projectFileBackup);
						} catch (Exception e) {
							ErrorReport.report("Failed to convert the project file in the default project file for the current product", e);
							throw e;
						}

						projectManager.open(projectFile, monitor);
						savePreferences(projectFile);

					} catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}

			});
			
		} catch (Exception exc) {
			// Cause of invocation target exception
			Throwable cause = exc.getCause();
			if (cause instanceof CancelException) {
				// user canceled the execution
				return;
			}

			if (cause instanceof OpenException || cause instanceof BlockInitializationException || cause instanceof BlockNotFoundException) {
				// no report (the user is already notified in the dialog about
				// this error)

			} else {
				ErrorReport.report(cause);
			}

			Throwable realCause = Throwables.getRootCause(cause);
			String msg = realCause.getLocalizedMessage();
			if (Strings.isNullOrEmpty(msg)) {
				msg = realCause.getMessage();
			}
			if(Strings.isNullOrEmpty(msg)) {
				msg = "Cannot open the project due to a generic error";
			}
			MessageDialog.openError(shell, "Cannot open the project", msg);
		}
	}

	/**
	 * Saves the file location to the {@link PluginConstants#PREFERENCE_STORE}.
	 * @param projectFile The project's file Location.
	 */
	private static void savePreferences(File projectFile) {
		// update the preferences of the last open projects
		IPreferenceStore preferenceStore = PluginConstants.PREFERENCE_STORE;
		String lastProjects = preferenceStore.getString("LAST_PROJECTS");
		int maxLastProjects = preferenceStore.getInt("NUM_PROJECTS");
		String currentProject = projectFile.getAbsolutePath();
		// A project that is already first leaves the list unchanged; otherwise it moves to the
		// front, with at most NUM_PROJECTS entries.
		if (!lastProjects.startsWith(currentProject + File.pathSeparator)) {
			StringBuilder newLastProjects = new StringBuilder();
			newLastProjects.append(currentProject);
			int n = 1;
			for (String current : lastProjects.split(File.pathSeparator)) {
				// An empty stored list splits into one empty entry, which ends the copy.
				if (current.isEmpty()) {
					break;
				}
				if (current.equals(currentProject)) {
					continue;
				}
				newLastProjects.append(File.pathSeparator).append(current);
				n ++;
				if (n >= maxLastProjects) {
					break;
				}
			}
			preferenceStore.setValue("LAST_PROJECTS", newLastProjects.toString());
		}
	}

}
