/*
 * Holds the table column an axis is bound to and announces changes to it as a property change. It
 * serializes itself through ChartUtils, guided by the mandatory and optional property-name lists.
 * Subclasses supply the axis properties.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

public abstract class ATableAxis extends TableReference implements ISerializable {

	private String columnName;

	public abstract AxisPropertiesExtended getProperties();

	/**
	 * Gets the column name.
	 * 
	 * @return column name
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Sets the column name and fires a property change.
	 * 
	 * @param columnName
	 *            column name
	 */
	public void setColumnName(String columnName) {
		final String oldColumnName = this.columnName;
		this.columnName = columnName;
		// Listeners receive the previous name as the old value, which is null before the first
		// set.
		firePropertyChange("columnName", oldColumnName, columnName);
	}

	/**
	 * columnName is the only required property, and there are no optional ones.
	 */
	public List<String> listMandatoryProperties() {
		return ImmutableList.of("columnName");
	}

	public List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		ChartUtils.write(writer, this);
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		ChartUtils.read(reader, this);
	}
}
