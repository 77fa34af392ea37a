package eu.zenladex.gui.tables;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.tabdata.ITable;

/**
 * Instance of this interface could be added to the GUI Model
 * (TreeViewer,...).<br>
 * Is the GUI representation of an {@link ITable}.
 *
 */
public interface IGuiTable extends IGuiObject {

	/** Name of the full name property. */
	String PROPERTY_FULL_NAME = "fullName";

	/** Separator between the parts of a full table name. */
	char SEPARATOR = '/';
	/**
	 * Same separator as a String, for APIs that take strings.
	 */
	String SEPARATOR_STRING = String.valueOf(SEPARATOR);

	/**
	 * Re-declared so the table contract states that the short name is the last part of the full
	 * name.
	 */
	@Override
	String getName();

	/**
	 * Returns the full table name.
	 * 
	 * @return
	 */
	String getFullName();

	/**
	 * @return Returns a tool tip for this {@link IGuiTable}
	 */
	String getToolTip();

	@Override
	ImageProvider getImage();

	/**
	 * Returns the table inside this GUI Table.
	 * 
	 * @return
	 */
	ITable getTableData();
}
