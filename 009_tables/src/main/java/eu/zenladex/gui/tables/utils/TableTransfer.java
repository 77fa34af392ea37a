package eu.zenladex.gui.tables.utils;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.GuiUtils;
import eu.zenladex.gui.utils.dnd.ObjectTransfer;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;

/**
 * Drag and drop transfer for tables and groups; one shared instance.
 */
public class TableTransfer extends ObjectTransfer<Iterable<IGuiObject>> {

	private static TableTransfer _instance = new TableTransfer();

	public static TableTransfer getInstance() {
		return _instance;
	}

	private TableTransfer() {
		// Type name that identifies this transfer in drag and drop.
		super("eu.zenladex.gui.tables.transfer");
	}

	/**
	 * Saves object into its memory. Object will be available from this transfer agent for later use
	 *
	 * @param obj
	 *            passed object to a transfer agent
	 */
	@Override
	public void setObject(Iterable<IGuiObject> obj) {
		// The type check runs only when extensive error reporting is on; a wrong type is still
		// stored after the report.
		if (ErrorReport.isEnabledExtensive() && obj != null && !GuiUtils.checkTypes(obj, IGuiTable.class, IGuiGroup.class)) {
			ErrorReport.reportWithStack("There is an unexpected type");
		}
		super.setObject(obj);
	}
}
