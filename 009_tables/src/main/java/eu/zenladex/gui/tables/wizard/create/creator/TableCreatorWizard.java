/*
 * Wizard that collects a table definition in a TableCreatorModel through an operation page and a
 * preview page. On finish it hands the model's name and a table to the model's manager.
 */
package eu.zenladex.gui.tables.wizard.create.creator;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.tables.wizard.create.TablePreviewPage;
import eu.zenladex.gui.tables.wizard.create.creator.model.TableCreatorModel;

import javax.inject.Inject;

import org.eclipse.jface.viewers.IStructuredSelection;

public class TableCreatorWizard extends CommonWizard<TableCreatorModel> {

	/** Create a wizard for building a new table. */
	public TableCreatorWizard() {
		super(new TableCreatorModel());
		setWindowTitle("New Table Creation Wizard");
		setNeedsProgressMonitor(true);
	}

	@Inject
	public void setSelection(IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		addPage(new TableCreateOperationPage());
		addPage(new TablePreviewPage());
	}

	@Override
	public boolean performFinish() {
		// When neither duplicate nor incomplete removal is selected, the unfiltered result table
		// is stored. If either flag is set, the filtered table data is stored instead.
		if(!getModel().isRemoveDuplicated() && !getModel().isRemoveIncomplete()) {
			getModel().getManager().createNew(getModel().getName(), getModel().getResultTable());	
		}else {
			getModel().getManager().createNew(getModel().getName(), getModel().getFilteredTableData());
		}
		// Finish always reports success, so the wizard closes once createNew returns.
		return true;
	}

	@Override
	public boolean performCancel() {
		return true;
	}
}
