/*
 * Background job that packs crash reports, chosen project directories and an optional user
 * description into one zip archive, then offers it to support by mail. run first gathers the files
 * and writes the description to a temporary file, then zips everything with entry names relative
 * to the project's parent directory. After a successful zip it schedules the mail client, or an
 * information dialog if mailing fails, on the UI thread and deletes the individual report files.
 * On any failure it reports the error, shows an error dialog on the UI thread and returns a cancel
 * status.
 */
package eu.zenladex.gui.report;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import eu.zenladex.gui.Product;
import eu.zenladex.gui.utils.GuiUtils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

class CreateReportArchiveJob extends Job {
	
	/**
	 * Recipient of the support mail, also shown to the user in the fallback and error dialogs.
	 */
	private static final String EMAIL = "support@vendor.example";
	/**
	 * Computed once per class load and reused as the mail subject and the dialog titles.
	 */
	private static final String SUBJECT;
	
	static {
		// Example: a product named "X" with version "1.0" gives "Support request for X 1.0"; a
		// null name gives just "Support request".
		final String productName = Product.getName(null);
		final String productVersion = Product.getProductVersion("");
		SUBJECT = new StringBuilder("Support request")
				.append(productName == null ? "" : new StringBuilder(" for ").append(productName).append(" ").append(productVersion).toString())
				.toString();
		SUBJECT.trim();
	}
	
	private final File zipFile;
	/**
	 * Held by reference; these files are deleted after they have been zipped.
	 */
	private final Collection<File> reports;
	/**
	 * Only its parent directory is used, as the base for naming entries in the zip.
	 */
	private final File project;
	private final Collection<File> projectDirs;
	/**
	 * May be null, in which case no description file is added.
	 */
	private final String description;

	public CreateReportArchiveJob(final File zipFile, final Set<File> reports, final File project, final Collection<File> projectDirs, final String description) {
		// Job label shown in the progress views.
		super("Create Report Archive");
		this.zipFile = zipFile;
		this.reports = reports;
		this.project = project;
		this.projectDirs = projectDirs;
		this.description = description;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		// Reports come first, then the project directories, then the description file if one was
		// written.
		final List<File> toZip = Lists.newArrayList();
		toZip.addAll(reports);
		toZip.addAll(projectDirs);
		
		File fileDescription;
		if (description != null) {
			// A fresh temporary directory gives the file a fixed name without clashing with
			// anything else.
			fileDescription = new File(Files.createTempDir(), "description.txt");
			try {
				final FileWriter writer = new FileWriter(fileDescription);
				writer.write(description);
				writer.close();
				toZip.add(fileDescription);
			} catch (Exception e) {
				// A failed write only drops the description from the archive; the zip is still
				// built.
				ErrorReport.report(e);
				// Removes a partly written file before forgetting it.
				if (fileDescription.exists()) fileDescription.delete();
				fileDescription = null;
			}
		} else {
			fileDescription = null;
		}

		// Zipping, the mail hand-off and the deletion of reports share one try, so any failure
		// goes to the error dialog below.
		try {
			ZipUtils.zip(toZip, zipFile, new Function<File,String>() {
				// Set once in the instance initializer, so the project path is resolved a single
				// time rather than per file.
				final String baseDir;
				{
					if (project != null) {
						baseDir = project.getParentFile().getAbsolutePath();
					} else {
						baseDir = null;
					}
				}
				@Override
				public String apply(final File f) {
					if (baseDir != null) {
						final String absolutePath = f.getAbsolutePath();
						// Example: with project /w/ws/P, baseDir is /w/ws, so /w/ws/P/data becomes
						// the entry "/P/data".
						if (absolutePath.startsWith(baseDir)) {
							return absolutePath.substring(baseDir.length());
						}
					}
					// Files outside the project's parent directory, or every file when no project
					// was chosen, are stored by bare name.
					return f.getName();
				}
			});
			// The mail attempt and its dialog must run on the UI thread, so they are queued
			// instead of run from the job thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					final boolean sent = GuiUtils.openMail(EMAIL
							, SUBJECT
							, description
							, ImmutableList.of(zipFile));
					// When the mail client could not be opened, the user is told where the archive
					// is so they can send it themselves.
					if (!sent) MessageDialog.openInformation(SwtUtils.getShell()
							, SUBJECT
							, new StringBuilder("The zip with the report of the crash has been created in\n")
									.append(zipFile.getAbsolutePath()).append("\n\n")
									.append("Please send it via email to ").append(EMAIL).toString());
				}
			});
			// Reached only after zip returned without error, so the reports are never deleted when
			// zipping fails.
			for (final File file : reports) {
				file.delete();
			}
		} catch (Exception e) {
			ErrorReport.report(e);
			/* dialogs must be opened on the UI thread */
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(SwtUtils.getShell()
							, "Error"
							, new StringBuilder("Cannot automatically report the errors.").append("\n").append("Please contact ").append(EMAIL).toString());
				}
			});
			// Cancel rather than an error status, since the failure has already been reported and
			// shown to the user.
			return Status.CANCEL_STATUS;
		} finally {
			// Runs on both success and failure, but only when a description file was written.
			if (fileDescription != null) fileDescription.getParentFile().delete();
		}
		
		return Status.OK_STATUS;
	}

}
