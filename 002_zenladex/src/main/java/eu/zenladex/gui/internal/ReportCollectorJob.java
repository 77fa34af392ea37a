/*
 * Bundles error logs into a zip archive under the install's reports directory, then deletes the
 * zipped logs and prints the configuration. createArchive does this synchronously behind a
 * progress dialog. checkAndCreateArchive, only when a native crash log exists, schedules this
 * class as a background job and opens the report wizard on the UI thread once the job ends. Both
 * paths gather files with getLogFiles and share doCreateArchive.
 */
package eu.zenladex.gui.internal;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Iterables.isEmpty;
import static eu.zenladex.gui.utils.SwtUtils.getShell;
import static eu.zenladex.utils.ErrorReport.report;
import static eu.zenladex.utils.JavaUtils.getInstallFile;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.io.Files;
import com.google.common.io.PatternFilenameFilter;

import eu.zenladex.gui.report.ReportWizard;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.ZipUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ReportCollectorJob extends Job {
	private final ImmutableList<File> logs;

	public ReportCollectorJob(Iterable<File> logs) {
		super("Error Report Collector");
		// Copied into an immutable list so the job zips the files as they were listed at
		// construction.
		this.logs = ImmutableList.copyOf(logs);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		doCreateArchive(logs, monitor);
		// Always OK, because doCreateArchive reports its own failures instead of throwing.
		return Status.OK_STATUS;
	}

	private static void doCreateArchive(final Iterable<File> logs, IProgressMonitor monitor) {
		monitor.beginTask("Zipping Error Reports", IProgressMonitor.UNKNOWN);
		try {
			// create archive with a timestamped name
			String outName = String.format("reports/report-%1$tH-%1$tM-%1$tS_%1$td-%1$tm-%1$tY.zip", System.currentTimeMillis());
			// The name holds hour, minute and second, then day, month and year, so archives made
			// in different seconds get different names.
			File out = getInstallFile(outName);
			Files.createParentDirs(out);
			// Entries are named by file name alone, so the zip holds a flat list without directory
			// paths.
			ZipUtils.zip(logs, out, new Function<File, String>() {
				@Override
				public String apply(File f) {
					return f.getName();
				}
			});
			// delete logs
			for (File f : logs) {
				// Each deletion is guarded on its own, so one failure does not stop the remaining
				// logs from being removed.
				try {
					f.delete();
				} catch (Exception e) {
					report(e);
				}
			}
			ErrorReport.printConfiguration();
		} catch (Exception e) {
			report(e);
		} finally {
			monitor.done();
		}
	}

	public static void createArchive(Shell shell) {
		try {
			final Iterable<File> logs = getLogFiles();
			if (isEmpty(logs)) {
				return;
			}
			// Forks the work off the UI thread and disables cancel, since doCreateArchive never
			// checks the monitor for cancellation.
			new ProgressMonitorDialog(shell).run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					doCreateArchive(logs, monitor);
				}
			});
		} catch (Exception e) {
			report(e);
		}
	}

	public static void checkAndCreateArchive(final UISynchronize uiSync) {
		checkNotNull(uiSync);
		try {
			boolean toSend = false;
			final Iterable<File> logs = getLogFiles();
			// check if a crash occured
			File crash = getInstallFile("ErrorReport-native.log");
			if (crash.exists()) {
				toSend = true;
			}
			// call the wizard in the end of the job
			if (toSend) {
				Job job = new ReportCollectorJob(logs);
				job.addJobChangeListener(new JobChangeAdapter() {
					@Override
					public void done(IJobChangeEvent event) {
						try {
							// done runs on the job's thread, so opening the wizard is handed to
							// the UI thread; it opens whether or not archiving succeeded.
							uiSync.asyncExec(new Runnable() {
								@Override
								public void run() {
									Shell shell = getShell();
									WizardDialog dialog = new WizardDialog(shell, new ReportWizard());
									dialog.open();
								}
							});
						} catch (Exception e) {
							report(e);
						}
					}
				});
				job.schedule();
			}
		} catch (Exception e) {
			report(e);
		}
	}

	private static Iterable<File> getLogFiles() throws Exception {
		File dir = getInstallFile(".");
		// Picks install-directory files named like ErrorReport-…log, then appends the platform log
		// file.
		File[] errorReports = dir.listFiles(new PatternFilenameFilter("ErrorReport-.*.log"));
		return Iterables.concat(Arrays.asList(errorReports), ImmutableList.of(Platform.getLogFileLocation().toFile()));
	}
}
