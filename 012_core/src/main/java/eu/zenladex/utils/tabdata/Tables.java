package eu.zenladex.utils.tabdata;

import eu.zenladex.utils.tabdata.impl.Table;

import java.util.List;

/**
 * Creates tables.
 */
public final class Tables {

	private Tables() {
	}

	/**
	 * @return a new empty table, with no column, row or view
	 */
	public static ITableDynamic createDynamic() {
		// Each call gives a separate new table.
		return new Table();
	}

	/**
	 * @return a new table holding a copy of the rows and columns of the table (the values of
	 *         derived columns become stored values); the views are not copied
	 */
	public static ITableDynamic copyAsDynamic(final ITable table) {
		return Table.copyOf(table.getRows(), table.getColumns());
	}

	/**
	 * @return a new table holding a copy of these rows and columns, in this order (the values of
	 *         derived columns become stored values)
	 */
	public static ITableDynamic copyAsDynamic(final Iterable<Row> rows, final List<? extends IColumn<?>> columns) {
		return Table.copyOf(rows, columns);
	}
}
