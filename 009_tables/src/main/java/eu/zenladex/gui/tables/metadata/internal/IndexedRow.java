package eu.zenladex.gui.tables.metadata.internal;

import eu.zenladex.gui.tables.metadata.IIndexedRow;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rows of the {@link MetadataIndex index} that share one key, and so one metadata map. The
 * collection of rows is live: the index adds and removes rows through it, and readers may iterate
 * it outside the index lock.
 */
class IndexedRow implements IIndexedRow {

	private final String key;
	/**
	 * A concurrent set, so readers iterating outside the index lock get no
	 * ConcurrentModificationException; they may or may not see rows changed meanwhile.
	 */
	private final Set<Row> rows = ConcurrentHashMap.newKeySet();

	/**
	 * A new entry for the key holding its first row.
	 */
	IndexedRow(final String key, final Row row) {
		this.key = key;
		rows.add(row);
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Collection<Row> getRows() {
		return rows;
	}

	/**
	 * Adds a row that has the same key; false when the row was already there.
	 */
	boolean add(final Row row) {
		return rows.add(row);
	}

	@Override
	public String toString() {
		return key + " " + rows;
	}
}
