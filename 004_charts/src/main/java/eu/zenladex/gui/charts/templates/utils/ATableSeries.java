package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

/**
 * 
 * Abstract class with reference to a table.
 */
public abstract class ATableSeries extends TableReference implements ISerializable {

	/**
	 * Gets the properties.
	 * 
	 * @return the properties
	 */
	public abstract ASeriesProperties getProperties();

	/**
	 * Lists all mandatory properties.
	 * 
	 * @return The list of mandatory properties
	 */
	public abstract List<String> listMandatoryProperties();

	/**
	 * Lists all optional properties.
	 * 
	 * @return The list of optional properties
	 */
	public abstract List<String> listOptionalProperties();

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.utils.serialize.ISerializable#write(eu.zenladex.utils.serialize.ICmdPacker)
	 */
	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		// Packing is delegated to ChartUtils, which works from the mandatory and optional property
		// lists.
		ChartUtils.write(writer, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.utils.serialize.ISerializable#read(eu.zenladex.utils.serialize.ICmdUnpacker)
	 */
	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		// Unpacking goes through the same helper so read mirrors write.
		ChartUtils.read(reader, this);
	}
}
