package eu.zenladex.gui.tables.metadata;

import eu.zenladex.utils.tabdata.Row;

import java.util.Collection;

/**
 * An indexed row is a row that should hold the same metadata. This is the interface users should implement to define
 * which rows hold the same metadata.
 */
public interface IIndexedRow {

	/**
	 * Rows returned by getRows share the metadata stored under this key.
	 */
	String getKey();

	Collection<Row> getRows();

}
