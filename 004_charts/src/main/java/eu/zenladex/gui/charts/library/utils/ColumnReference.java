/*
 * A table reference that also names one column; changing the name fires a "column" property
 * change, and serialization is delegated to ChartUtils.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

public class ColumnReference extends TableReference implements ISerializable
{
	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.charts.ColumnReference";

	private String column;
	
	/**
	 * @return the column
	 */
	public String getColumn()
	{
		return column;
	}
	
	/**
	 * @param column
	 *        the column to set
	 */
	public void setColumn(String column)
	{
		String oldColumn = this.column;
		this.column = column;
		// Listeners receive both the old and the new name.
		firePropertyChange("column", oldColumn, column);
	}
	
	public void write(ICmdPacker writer) throws SerializeException
	{
		ChartUtils.write(writer, this);
	}
	
	public void read(ICmdUnpacker reader) throws SerializeException
	{
		ChartUtils.read(reader, this);
	}
	
	@Override
	public String toString()
	{
		// Appends the column name to the parent's text.
		return super.toString() + " " + column;
	}
}
