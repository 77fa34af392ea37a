/*
 * Represents one table in the project tree as a wrapper around an ITable data object, with its
 * name kept by a ProjectTableManager. getFullName asks the manager on every call, and rename and
 * delete are also passed to the manager. Changes to the data's "dirty" property are fired again as
 * this object's own "dirty" event. Serialization writes and reads only the data, so a deserialized
 * instance has no manager until setManager is called; toString copes with a null manager, but the
 * name methods need one.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.GuiTable;
import eu.zenladex.gui.utils.model.IDeletableObject;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.gui.utils.model.IRenamebleObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializableGroup;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

public class ProjectTable extends GuiTable implements ISerializableGroup, IGuiObject, IRenamebleObject, IDeletableObject {

	final static String serializedClassName = "eu.zenladex.gui.tables.GuiTable";
	final static int serializedVersion = 2001;

	private ITable data;
	private ProjectTableManager manager;

	@SuppressWarnings("unused")
	private ProjectTable() {
		// Serialization
	}

	ProjectTable(ProjectTableManager tableManager, ITable table) {
		this.manager = tableManager;
		setData(table);
	}

	/**
	 * Registers the dirty listener on every call, so both the constructor and read attach it to
	 * whichever ITable becomes the data.
	 */
	private void setData(ITable table) {
		this.data = table;
		this.data.addPropertyChangeListener("dirty", evt -> {
			firePropertyChange("dirty", evt.getOldValue(), evt.getNewValue());
		});
	}

	void setManager(ProjectTableManager manager) {
		this.manager = manager;
	}

	@Override
	public String getFullName() {
		return manager.getName(this);
	}

	@Override
	public String getToolTip() {
		return getFullName();
	}

	@Override
	public ITable getTableData() {
		return data;
	}

	public boolean isDirty() {
		return data.isDirty();
	}

	public void saved() {
		data.saved();
	}

	public void write(ICmdPacker writer) throws SerializeException {
		writer.add("data", data);
	}

	public void read(ICmdUnpacker reader) throws SerializeException {
		setData((ITable) reader.getObject("data"));
	}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Keeps everything up to and including the last '/' of the current full name and appends the
	 * new name, e.g. "Project/a/t1" with "t2" gives "Project/a/t2"; with no '/' the index is -1
	 * and the base is empty.
	 */
	public void setName(String name) {
		String fullName = getFullName();
		int lastSeparator = fullName.lastIndexOf('/');
		String base = fullName.substring(0, lastSeparator + 1);
		setFullName(base + name);
	}

	/**
	 * A null or empty name and the current name are both ignored; any other name goes to the
	 * manager, and a false result becomes an IllegalArgumentException.
	 */
	public void setFullName(String fullName) {
		if (Strings.isNullOrEmpty(fullName))
			return;
		if (fullName.equals(getFullName()))
			return;
		if (!manager.renameTable(this, fullName))
			throw new IllegalArgumentException("Cannot rename the table");
	}

	@Override
	public void delete() throws IllegalStateException {
		boolean ok = manager.remove(this);
		if (!ok)
			throw new IllegalStateException("Cannot delete the table");
	}

	/**
	 * Reports true, with an error report, when obj is an IView over this exact data instance or is
	 * that ITable itself; otherwise it falls back to the superclass.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IView) {
			if (((IView) obj).getTable() == data) {
				ErrorReport.reportWithStack("Remove this incorrect equals behavior");
				return true;
			}
		}
		if (obj instanceof ITable) {
			if ((ITable) obj == data) {
				ErrorReport.reportWithStack("Remove this incorrect equals behavior");
				return true;
			}
		}
		return super.equals(obj);
	}

	/**
	 * Hashes the data so that the data object and this table, which equals can match, get the same
	 * hash; a null data gives 0.
	 */
	@Override
	public int hashCode() {
		return data != null ? data.hashCode() : 0;
	}

	@Override
	public String toString() {
		if (manager == null)
			return "<null mgr>";
		String fullName = manager.getName(this);
		if (fullName == null)
			return "<null>";
		return fullName;
	}

}
