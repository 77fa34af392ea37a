/*
 * Hosts the user interface of the importer chosen in the shared import model. Each time the page
 * is entered, its container is emptied and handed, together with the model and this page, to that
 * importer, which builds its own controls inside it.
 */
package eu.zenladex.gui.tables.wizard.importer;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.utils.TableImporter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TableImporterLoadPage extends CommonWizardPage<TableImporterModel> {

	static final String PAGE_NAME = "TableImporterLoadPage";
	
	Composite container;
	
	/**
	 * Constructor
	 */
	public TableImporterLoadPage() {
		super(PAGE_NAME);
		setTitle("Import Table");
		setDescription("Select the data source");

		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());
		setControl(container);
	}

	@Override
	public void init() {
		// not used
	}

	@Override
	public void enter() {	
		// Clears any message left from an earlier visit.
		setMessage(null);
		
		// remove any previous children
		for(Control ch : container.getChildren())
			ch.dispose();
		
		TableImporterModel importModel = getModel();
		TableImporter importer = importModel.getSelectedImporter();
		
		importer.setImportModel(importModel);
		importer.setComposite(this, container);	
		
		// The layout is run again because the importer adds its children after the container was
		// created.
		container.layout();
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

}
