package eu.zenladex.utils.sql;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

/**
 * The result of a query: for each supported column, in query order, an array with its values (one
 * per row, null where the row has none); the columns whose type is not supported are listed
 * apart.
 */
public final class SQLReadResult {

	private final ImmutableMap<SQLColumnMetadata, Object> data;
	private final ImmutableSet<SQLColumnMetadata> unsupportedColumns;

	public SQLReadResult(final Map<SQLColumnMetadata, Object> data, final Set<SQLColumnMetadata> unsupportedColumns) {
		// copyOf keeps the given order, which is query order, and rejects null keys or values. The
		// value arrays are shared, not copied.
		this.data = ImmutableMap.copyOf(data);
		this.unsupportedColumns = ImmutableSet.copyOf(unsupportedColumns);
	}

	/**
	 * @return the arrays of values by column (an array of the class given by
	 *         {@link SQLUtils#getJavaObjectClass(int)} for the column type), in query order
	 */
	public Map<SQLColumnMetadata, Object> getData() {
		return data;
	}

	public Set<SQLColumnMetadata> getUnsupportedColumns() {
		return unsupportedColumns;
	}

	public boolean hasUnsupportedColumns() {
		return !unsupportedColumns.isEmpty();
	}
}
