package eu.zenladex.gui.tables.utils;

import eu.zenladex.gui.utils.Registry;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for table importers
 * 
 */
public abstract class TableImporter implements Registry.Item {

	/**
	 * Abstract class that groups all ascii importers
	 * 
	 * 
	 */
	public static abstract class TabAsciiImporter extends TableImporter {
		/** Description for table transfer in the ascii part */
		public static final String DESCRIPTION = "Ascii Importers (.txt, .csv)";
	}

	/**
	 * Abstract class that groups all binary importers
	 * 
	 * 
	 */
	public static abstract class TabBinaryImporter extends TableImporter {
		/** Description for table transfer in the binary part */
		public static final String DESCRIPTION = "Binary Importers (.xls, .mat, ...)";
	}

	/**
	 * Abstract class that groups all database importers
	 * 
	 * 
	 */
	public static abstract class TabDatabaseImporter extends TableImporter {
		/** Description for table transfer in the database part */
		public static final String DESCRIPTION = "Database Importers";
	}

	/**
	 * Abstract class that groups all web importers
	 * 
	 * 
	 */
	public static abstract class TabWebImporter extends TableImporter {
		/** Description for table transfer in the web part */
		public static final String DESCRIPTION = "Web Importers";
	}

	/**
	 * Set by the wizard before the importer uses it; null until then.
	 */
	private ITableImportModel importModel;

	/** Constructor */
	public TableImporter() {}

	/**
	 * Set the model to be edited during the import
	 * 
	 */
	public final void setImportModel(ITableImportModel importModel) {
		// Must be called before setTableReader, or the reader is lost and an error is reported.
		this.importModel = importModel;
	}

	/**
	 * Sets the table reader to read the content of the file in the model
	 * 
	 */
	protected final void setTableReader(ITableReader tableReader) {
		// With no model set, the reader is dropped and only a stack report is made; no exception
		// is thrown.
		if (importModel != null) {
			importModel.setTableReader(tableReader);
		} else {
			ErrorReport.reportWithStack("Trying to set table reader when import model hasn't been set yet");
		}
	}

	/**
	 * Returns the name of the importer
	 * 
	 * @return name
	 */
	public abstract String getName();

	/**
	 * Returns the title of the importer
	 * 
	 * @return title
	 */
	public abstract String getTitle();

	/**
	 * gives the image for the importer
	 * 
	 */
	public abstract Image getImage();

	/**
	 * Adds components on the wizard page
	 * 
	 * @param parent
	 *            the composite that receives the components
	 */
	public abstract void setComposite(WizardPage wizard, Composite parent);
}
