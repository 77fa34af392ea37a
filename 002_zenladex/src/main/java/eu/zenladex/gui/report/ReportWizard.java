/*
 * Runs a three-page wizard over a shared ReportModel; the model decides when finishing is allowed,
 * and finishing hands its values to a background job that builds the report archive.
 */
package eu.zenladex.gui.report;

import eu.zenladex.gui.commons.CommonWizard;

import org.eclipse.core.runtime.jobs.Job;

public class ReportWizard extends CommonWizard<ReportModel> {

	public ReportWizard() {
		super(new ReportModel());
		super.setWindowTitle("Report Crash Wizard");
	}

	@Override
	public void addPages() {

		addPage(new ReportIntroPage());
		addPage(new ReportDescriptionPage());
		addPage(new ReportProjectPage());

	}

	@Override
	public boolean canFinish() {
		return super.getModel().canFinish();
	}

	@Override
	public boolean performFinish() {

		Job job = new CreateReportArchiveJob(
				getModel().getDestination(),
				getModel().getReports(),
				getModel().getProject(),
				getModel().getSelectedProjectDirectories(),
				getModel().getDescription());
		// Runs asynchronously; returning true closes the wizard at once.
		job.schedule();

		return true;
	}
}
