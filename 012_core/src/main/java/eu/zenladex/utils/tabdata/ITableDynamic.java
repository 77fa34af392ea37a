package eu.zenladex.utils.tabdata;

import java.util.Map;

/**
 * A table whose rows, columns and values are edited directly.
 */
public interface ITableDynamic extends ITable {

	/**
	 * Adds a column with no values at the end of the table.
	 *
	 * @throws IllegalArgumentException
	 *             when a column of that name exists
	 */
	<T> IColumn<T> addColumn(Class<T> kind, String name);

	/**
	 * Changes the class of the values of a column (of this table, not derived), converting each
	 * value; a value that cannot be converted becomes null. The column keeps its identity.
	 *
	 * @return the converted column
	 * @throws IllegalStateException
	 *             when the values cannot be converted to that class
	 */
	IColumn<?> convert(IColumn<?> column, Class<?> newKind);

	/**
	 * Puts in place of a column (stored, of this table) a new empty stored column of another
	 * class, with the same name and place in the table and in the views. The old column keeps its
	 * values, to be read while the new one is filled.
	 *
	 * @return the new column
	 */
	<D> IColumn<D> replace(IColumn<?> column, Class<D> newKind);

	/**
	 * Removes a column (stored or derived) from the table and from its views.
	 */
	void remove(IColumn<?> column);

	/** @return a new row, with no values, at the end of the table */
	Row addRow();

	/**
	 * Removes rows of this table.
	 */
	void delete(Iterable<Row> rows);

	/**
	 * Sets the value of a stored column in a row (null removes it). A value of another class is
	 * converted to the class of the column.
	 *
	 * @throws IllegalArgumentException
	 *             when the value cannot be converted
	 */
	void put(Row row, IColumn<?> column, Object value);

	/**
	 * Sets the values of a stored column in several rows at once (one change event).
	 */
	<T> void put(IColumn<T> column, Map<Row, T> values);
}
