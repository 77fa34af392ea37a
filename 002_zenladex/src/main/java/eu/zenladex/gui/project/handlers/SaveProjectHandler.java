/*
 * Saves the active project on command: canExecute enables the command only for a project with
 * unsaved changes, and execute runs saveProject inside a cancelable progress dialog on the given
 * shell. The save runs in a forked thread, so SaveException and CancelException are wrapped in
 * InvocationTargetException to leave the runnable and are unwrapped after dialog.run returns. A
 * failure only counts while the project is still dirty afterwards; a cancel returns silently and a
 * remaining failure becomes a warning dialog.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.SaveException;
import eu.zenladex.gui.application.model.handlers.PartSaveHandler;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.CancelException;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SaveProjectHandler {

  @CanExecute
  public boolean canExecute(@Optional IProject project) {
    if (project != null && project.isDirty()) {
      return true;
    } else {
      return false;
    }
  }

  @Execute
  public void execute(IProject project, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
    try {
      saveProject(new ProgressMonitorDialog(shell), project);
    } catch (final SaveException e) {
      MessageDialog.openWarning(shell, "Cannot save the project", e.getLocalizedMessage());
      return;
    } catch (final CancelException e) {
      return;
    }

  }

  static void saveProject(ProgressMonitorDialog dialog, final IProject project)
          throws SaveException, CancelException {
    try {
      // fork=true runs the save off the UI thread, and cancelable=true shows a Cancel button whose
      // state the monitor reports.
      dialog.run(true, true, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
          try {
            project.save(true, monitor);
            PartSaveHandler.saveDirtyParts();
          } catch (final SaveException e) {
            // A failure after the user pressed Cancel is reported as a cancel, not as an error.
            if (monitor.isCanceled()) {
              throw new InvocationTargetException(new CancelException());
            } else {
              ErrorReport.report(e); // Report what we can
              // After reporting, a failure that left the project clean is not raised further.
              if (project.isDirty()) {
                throw new InvocationTargetException(
                        new SaveException("Failed to save the project: " + e.getMessage(), e));
              }
            }
          } catch (final CancelException e) {
            throw new InvocationTargetException(e);
          }
        }
      });
    } catch (final InvocationTargetException e) {
      Throwable exc = e.getTargetException();
      if (exc instanceof CancelException) {
        throw (CancelException) exc;
      } else {
        // Any other wrapped failure is again ignored if the project ended up clean.
        if (project.isDirty()) {
          throw new SaveException("Failed to save the project: " + exc.getMessage(), exc);
        }
      }
    } catch (final InterruptedException e) {
      throw new SaveException("Interrupted while saving the project: " + e.getMessage(),
              e);
    }
  }

}
