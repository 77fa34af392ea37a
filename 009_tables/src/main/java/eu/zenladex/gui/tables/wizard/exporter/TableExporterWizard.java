/*
 * Export wizard whose pages, the view selection page followed by two further pages, share one
 * TableExporterModel. An injected selection can preload that model, and finishing hands the chosen
 * view to the selected exporter.
 */
package eu.zenladex.gui.tables.wizard.exporter;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Wizard for the Export of ITableData
 *
 */ 
public class TableExporterWizard extends CommonWizard<TableExporterModel> {

	/**
	 * Constructor
	 */
	public TableExporterWizard() {
		super(new TableExporterModel());
		setWindowTitle("Export Table Wizard");
	}

	@Inject
	public void setSelection(IStructuredSelection selection) {
		// Only an ITableInfo as the first element preloads view, name and description; otherwise
		// the model holds no view and the selection page preselects nothing.
		if(!selection.isEmpty() && selection.getFirstElement() instanceof ITableInfo) {
			ITableInfo info = (ITableInfo)selection.getFirstElement();
		
			getModel().setView(info.getTableView());
			getModel().setName(info.getName());
			getModel().setDescription(info.getDescription());
		}
	}

	@Override
	public void addPages() {
		addPage(new TableExporterSelectionPage());
		addPage(new TableExporterPage());
		addPage(new TableExporterSavePage());
	}

	@Override
	public boolean performFinish() {
		try {
			ITableInfo data = GuiTables.createTableInfo(
					getModel().getView(),
					getModel().getName(),
					getModel().getDescription());
			
			getModel().getSelectedExporter().exportData(data);
			
			return true;
		} catch(Exception e) {
			// Any failure while building the info or exporting is reported, and returning false
			// keeps the wizard open.
			ErrorReport.report(e);
			
			return false;				
		}
		
	}
}
