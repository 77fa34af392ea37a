/*
 * Shared state of the crash report wizard, filled in by the pages and read when the archive is
 * built. On construction it sets a default destination and collects every .zip file in the
 * installation's "reports" directory as the crash reports to send. The description, the project
 * and the set of selected project directories start empty and are changed by the pages. canFinish
 * decides whether anything at all would be sent.
 */
package eu.zenladex.gui.report;

import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Set;

/**
 * This class represents the Model of the Report Crash Wizard.
 */
public class ReportModel extends ModelObject {

	/**
	 * The user's Desktop folder, used as the default save location.
	 */
	static final File DEFAULT_ZIP_DIRECTORY = new File(System.getProperty("user.home"), "Desktop");
	static final String DEFAULT_ZIP_FILENAME = "Report.zip";
	
	/**
	 * Never null after construction, because the constructor sets the default path.
	 */
	private File destination;
	private String description;
	private File project;
	private final ImmutableSet<File> reports;
	/**
	 * Mutable and handed out directly by its getter, so the pages add and remove entries in place.
	 */
	private final Set<File> selectedProjectDirectories = Sets.newHashSet();
	
	public ReportModel() {
		super();
		// Default is Report.zip on the Desktop until the user picks another file.
		this.destination = new File(DEFAULT_ZIP_DIRECTORY, DEFAULT_ZIP_FILENAME);
		
		File [] tmpReports = null;
		try {
			// Keeps only regular files whose names end in ".zip"; directories are skipped even if
			// their names match.
			tmpReports= JavaUtils.getInstallFile("reports").listFiles(new FileFilter() {

				@Override
				public boolean accept(final File file) {
					if (!file.isDirectory() && file.getName().endsWith(".zip")) {
						return true;
					}
					return false;
				}
			});
		} catch (final Exception e ) {
			// A lookup failure is reported and leaves the array null, which falls through to an
			// empty set below.
			ErrorReport.report(e);
		}
		// listFiles returns null when the directory is missing or cannot be read, so that also
		// ends up as no reports.
		if (tmpReports == null) {
			this.reports = ImmutableSet.of();
		} else {
			// Copies into an immutable set, dropping nulls, so the list of reports is fixed for
			// the life of the model.
			this.reports = ImmutableSet.copyOf(Iterables.filter(Arrays.asList(tmpReports), Predicates.notNull()));
		}
	}
	public File getDestination() {
		return destination;
	}
	public void setDestination(File destionation) {
		this.destination = destionation;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public File getProject() {
		return project;
	}
	public void setProject(File project) {
		this.project = project;
	}
	public ImmutableSet<File> getReports() {
		return reports;
	}
	
	/**
	 * Returns the live set, not a copy; changes made by callers change the model.
	 */
	public Set<File> getSelectedProjectDirectories() {
		return this.selectedProjectDirectories;
	}
	
	
	/**
	 * Finishing is possible when there are reports, a description or selected project directories to send.
	 */
	public boolean canFinish() {
		// Example: no report zips, a null or empty description and no selected directories gives
		// false; any single one present gives true.
		if (reports.isEmpty() && Strings.isNullOrEmpty(description) && selectedProjectDirectories.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

}
