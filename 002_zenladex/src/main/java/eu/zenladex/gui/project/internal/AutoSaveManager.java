/*
 * Saves the current project in the background at the interval set by the autosave period
 * preference. A system timer job wakes after the period, schedules a separate save job and
 * reschedules itself, so the timer never waits for a save to finish. It stops rescheduling once
 * the period is zero or less.
 */
package eu.zenladex.gui.project.internal;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.block.project.SaveException;
import eu.zenladex.utils.exceptions.CancelException;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.extensions.Preference;

public class AutoSaveManager {
  private final AutoSaveJob job = new AutoSaveJob();

  /** Autosave period (in minutes, 0 to disable) */
  private int autosavePeriod;

  @Inject
  public void trackAutoSavePeriodPreference(
          @Preference(nodePath = "eu.zenladex.gui", value = FilePreferenceInitializer.PREF_AUTOSAVE_PERIOD) int period) {
    autosavePeriod = period;
    // Job.NONE means the timer is not scheduled, so it is started only for a positive period; e.g.
    // 5 minutes gives a 300000 ms delay. Otherwise wakeUp runs a sleeping timer now so it picks up
    // the new period.
    if (job.getState() == Job.NONE) {
      if (autosavePeriod > 0) {
        job.schedule(autosavePeriod * 60 * 1000);
      }
    } else {
      job.wakeUp();
    }
  }

  public void startAutoSaving() {
    // With a period of 0 the job runs at once and returns without rescheduling.
    job.schedule(autosavePeriod * 60 * 1000);
  }

  /**
   * Periodically schedules an automated save of the current project and reschedules itself.
   */
  private class AutoSaveJob extends Job {
    private final Job saveCurrentProject = new Job("Saving project (automated)") {
      {
        setUser(false);
        setPriority(Job.LONG);
      }

      @Override
      @SuppressWarnings("synthetic-access")
      protected IStatus run(IProgressMonitor monitor) {
        IProject project = IProjectManager.getInstance().getProject();
        if (project == null) {
          return Status.CANCEL_STATUS;
        } else {
          try {
            // Passes false where the manual save handler passes true.
            project.save(false, monitor);
          } catch (SaveException e) {
            return new Status(IStatus.ERROR, "eu.zenladex.gui", e.getMessage());
          } catch (CancelException e) {
            return Status.CANCEL_STATUS;
          }
        }
        return Status.OK_STATUS;
      }
    };

    private AutoSaveJob() {
      super("AutoSave");
      setSystem(true);
      setPriority(Job.SHORT);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      if (autosavePeriod <= 0) {
        return Status.CANCEL_STATUS;
      } else {
        saveCurrentProject.schedule();
        schedule(autosavePeriod * 60 * 1000);
        return Status.OK_STATUS;
      }
    }
  }
}
