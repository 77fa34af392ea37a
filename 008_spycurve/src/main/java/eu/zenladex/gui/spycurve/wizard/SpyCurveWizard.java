/*
 * Runs a four-page wizard over one shared SpyCurveModel: load an image, calibrate it, create
 * curves, then review and save. The constructor gives the injected table manager to the model.
 * Finishing stores the table in the project through that manager, or writes it to a file when no
 * manager was injected.
 */
package eu.zenladex.gui.spycurve.wizard;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel;
import eu.zenladex.gui.spycurve.wizard.pages.CalibrateImagePage;
import eu.zenladex.gui.spycurve.wizard.pages.CreateCurvesPage;
import eu.zenladex.gui.spycurve.wizard.pages.LoadImagePage;
import eu.zenladex.gui.spycurve.wizard.pages.ReviewAndSavePage;
import eu.zenladex.gui.tables.IProjectTableManager;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Wizard for extracting curves from an image.
 */
public class SpyCurveWizard extends CommonWizard<SpyCurveModel> {
	protected final IProjectTableManager tableManager;

	@Inject
	public SpyCurveWizard(@Optional IProjectTableManager tabManager) {
		super(new SpyCurveModel());
		setWindowTitle("SpyCurve Wizard");
		setNeedsProgressMonitor(true);
		tableManager = tabManager;
		getModel().setTableManager(tableManager);
	}

	@Override
	public void addPages() {
		addPage(new LoadImagePage());
		addPage(new CalibrateImagePage());
		addPage(new CreateCurvesPage());
		addPage(new ReviewAndSavePage(tableManager));
	}

	@Override
	public boolean performFinish() {
		// @Optional lets injection supply null when no manager is available, and that null selects
		// the file export path.
		if( tableManager == null )
			return getModel().exportTableOnFile();
		return getModel().saveTableOnProject();
	}

	@Override
	public boolean performCancel() {
		return true;
	}

}
