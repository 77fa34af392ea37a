package eu.zenladex.utils.sql;

import java.util.Objects;

/**
 * A column of the result of a query: its position (from 1), name and JDBC type
 * ({@link java.sql.Types}) with the database's name of the type.
 */
public final class SQLColumnMetadata {

	/**
	 * Position from 1, as JDBC counts columns; it is part of equality.
	 */
	private final int index;
	private final String columnName;
	private final int columnType;
	private final String columnTypeName;

	public SQLColumnMetadata(final int index, final String columnName, final int columnType, final String columnTypeName) {
		this.index = index;
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnTypeName = columnTypeName;
	}

	/** @return the position of the column in the result, from 1 */
	public int getIndex() {
		return index;
	}

	public String getColumnName() {
		return columnName;
	}

	/** @return the JDBC type ({@link java.sql.Types}) */
	public int getColumnType() {
		return columnType;
	}

	/** @return the name of the type in the database */
	public String getColumnTypeName() {
		return columnTypeName;
	}

	/**
	 * The index is compared too, so two columns with the same label (e.g. two joined "id" columns)
	 * stay distinct keys in the map of SQLReadResult.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof SQLColumnMetadata)) {
			return false;
		}
		final SQLColumnMetadata other = (SQLColumnMetadata) obj;
		return index == other.index && columnType == other.columnType && Objects.equals(columnName, other.columnName)
				&& Objects.equals(columnTypeName, other.columnTypeName);
	}

	/**
	 * Uses the same fields as equals, so the two stay consistent for map keys.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(index, columnName, columnType, columnTypeName);
	}

	@Override
	public String toString() {
		return columnName + " (" + columnTypeName + ")";
	}
}
