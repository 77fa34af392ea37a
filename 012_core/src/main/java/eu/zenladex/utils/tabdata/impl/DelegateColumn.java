package eu.zenladex.utils.tabdata.impl;

import eu.zenladex.utils.tabdata.Row;

import java.util.Map;

/**
 * A column whose values are stored in its table and edited through it
 * ({@link eu.zenladex.utils.tabdata.ITableDynamic#put(Row, eu.zenladex.utils.tabdata.IColumn, Object)}).
 *
 * @param <T>
 *            the class of the values
 */
public class DelegateColumn<T> extends AColumn<T> {

	DelegateColumn(final Table table, final Class<T> kind, final String name) {
		super(table, kind, name);
	}

	void putValue(final Row row, final T value) {
		// Null removes the value, so "no value" is always an absent key; a ConcurrentHashMap
		// cannot hold null.
		if (value == null) {
			values.remove(row);
		} else {
			values.put(row, value);
		}
	}

	/**
	 * Replaces the kind and all the values (conversion of the column).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void replace(final Class<?> newKind, final Map<Row, ?> newValues) {
		// The kind comes first, so the format of the new kind is in place. The values are copied,
		// so the caller's map is not shared.
		setKind((Class) newKind);
		values = new java.util.concurrent.ConcurrentHashMap<>((Map<Row, T>) newValues);
	}
}
