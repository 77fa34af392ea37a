package eu.zenladex.gui.tables.utils;

import eu.zenladex.gui.utils.Registry;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface for table exporters
 * 
 */
public interface ITableExporter extends Registry.Item {
	/**
	 * Returns the name of the exporter
	 * 
	 * @return name
	 */
	public String getName();

	/**
	 * Returns the title of the exporter
	 * 
	 * @return title
	 */
	public String getTitle();

	/**
	 * gives the image for the exporter
	 * 
	 */
	public Image getImage();

	/**
	 * Adds components on the wizard page
	 * 
	 * @param parent
	 *            the composite that receives the components
	 */
	public boolean setComposite(WizardPage wizard, Composite parent);

	/**
	 * resize the composite depending on the size of the wizard
	 * 
	 * @param size
	 *            the new size
	 */
	public void resizeComposite(Point size);

	/**
	 * disposes the composite
	 */
	public void dispose();

	/** Validates the setting choosed in the wizard page */
	public String validateSettings();

	/**
	 * Exports the data described by the given table information
	 * 
	 * @param destination
	 *            various informations about the tables that has to be exported
	 */
	public boolean exportData(ITableInfo destination);

	/**
	 * Writer that produces the exported output in the format of this exporter.
	 */
	public ITableWriter getTableWriter();

	/**
	 * Abstract class that groups all ascii exporter
	 * 
	 * 
	 */
	public abstract class ITabAsciiExporter implements ITableExporter {
		/** Description for table transfer in the ascii part */
		public static final String DESCRIPTION = "Ascii Exporters (.txt, .csv)";
	}

	/**
	 * Abstract class that groups all binary exporter
	 * 
	 * 
	 */
	public abstract class ITabBinaryExporter implements ITableExporter {
		/** Description for table transfer in the binary part */
		public static final String DESCRIPTION = "Binary Exporters (.xls, .mat, ...)";
	}
}
