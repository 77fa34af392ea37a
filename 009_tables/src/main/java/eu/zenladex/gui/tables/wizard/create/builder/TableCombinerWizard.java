/*
 * Runs the table combiner wizard over a shared TableBuilderModel. Tables from the injected
 * selection are put into the model before the pages show. The pages run in order: table selection,
 * build operation, preview. On finish, the model's manager stores a new table under the model's
 * name.
 */
package eu.zenladex.gui.tables.wizard.create.builder;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.wizard.create.TablePreviewPage;
import eu.zenladex.gui.tables.wizard.create.builder.model.TableBuilderModel;

import java.util.Iterator;

import javax.inject.Inject;

import org.eclipse.jface.viewers.IStructuredSelection;

public class TableCombinerWizard extends CommonWizard<TableBuilderModel> {


	public TableCombinerWizard() {
		super(new TableBuilderModel());
		setWindowTitle("Table Combiner Wizard");
		setNeedsProgressMonitor(true);
	}
	
	@Inject
	public void setSelection(IStructuredSelection selection) {
		// Elements that are not IGuiTable are skipped, so a mixed selection adds only its tables.
		for (Iterator<Object> it = selection.iterator(); it.hasNext();) {
			Object curr = it.next();
			if (curr instanceof IGuiTable) {
				getModel().addTable((IGuiTable)curr);
			}
		}
	}

	@Override
	public void addPages() {
		addPage(new TableSelectionPage());
		addPage(new TableBuildOperationPage());
		addPage(new TablePreviewPage());
	}

	@Override
	public boolean performFinish() {
		// If either filter flag is set, the filtered data is stored; only with both flags off is
		// the unfiltered result table stored.
		if (getModel().isRemoveDuplicated() || getModel().isRemoveIncomplete()) {
			//if filter has been set create stored table with filtered data
			getModel().getManager().createNew(getModel().getName(), getModel().getFilteredTableData());
		}
		else {
			getModel().getManager().createNew(getModel().getName(), getModel().getResultTable());
		}
		// Returning true lets the wizard close after the table is created.
		return true;
	}

	@Override
	public boolean performCancel() {
		//do nothing
		return true;
	}

}
