/*
 * Creates a SQLite file over plain JDBC, then reads it back through SQLDatabaseReader. The file
 * holds a table whose name contains a space, a view on that table and a BLOB column. The test
 * checks that tables and views are listed apart, that the quoted table name works in a query, and
 * that each column comes back as one typed array keyed by its metadata.
 */
package eu.zenladex.utils.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads a small SQLite file through {@link SQLDatabaseReader} (needs the sqlite-jdbc driver on the
 * test class path).
 */
public class SQLDatabaseReaderTest {

	@Test
	public void readsTablesAndQueryResults(@TempDir final Path dir) throws Exception {
		final File file = dir.resolve("test.sqlite").toFile();
		final String url = SQLUtils.SQLite.getConnectionUrl(file.getAbsolutePath(), null, null);
		// The file is filled and its connection closed before the reader opens its own; JDBC
		// commits each statement by default, so the reader sees all the rows.
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE \"my data\" (id INTEGER, name VARCHAR(20), weight DOUBLE, shape BLOB)");
			s.execute("CREATE VIEW heavy AS SELECT * FROM \"my data\" WHERE weight > 1");
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO \"my data\" VALUES (?, ?, ?, ?)")) {
				// Row two leaves name null and row three leaves weight null, so null cells must
				// come back as null in the arrays.
				final Object[][] rows = { { 1, "a", 0.5 }, { 2, null, 2.5 }, { 3, "c", null } };
				for (final Object[] row : rows) {
					insert.setObject(1, row[0]);
					insert.setObject(2, row[1]);
					insert.setObject(3, row[2]);
					// Every row gets a one-byte BLOB in shape, the column the reader is expected
					// to report as unsupported.
					insert.setBytes(4, new byte[] { 1 });
					insert.executeUpdate();
				}
			}
		}

		final SQLDatabaseReader reader = new SQLDatabaseReader(file.getName(), url, SQLUtils.SQLite);
		try {
			assertEquals(ImmutableSet.of("my data"), SQLUtils.SQLite.collectTables(reader));
			assertEquals(ImmutableSet.of("heavy"), SQLUtils.SQLite.collectViews(reader));

			final String table = SQLUtils.SQLite.getTableStringForQuery("my data");
			// The name with a space is returned wrapped in double quotes so it works in the query.
			assertEquals("\"my data\"", table);
			final SQLReadResult result = reader.executeQuery("SELECT * FROM " + table + " ORDER BY id");
			final Map<SQLColumnMetadata, Object> data = result.getData();
			final List<String> names = new ArrayList<>();
			for (final SQLColumnMetadata m : data.keySet()) {
				names.add(m.getColumnName());
			}
			// Only the three supported columns are keys of getData, in table order; shape is left
			// out.
			assertEquals(ImmutableList.of("id", "name", "weight"), names);
			final Object[] columns = data.values().toArray();
			// Each map value is a boxed array holding one column, in the row order given by ORDER
			// BY id.
			assertArrayEquals(new Integer[] { 1, 2, 3 }, (Integer[]) columns[0]);
			assertArrayEquals(new String[] { "a", null, "c" }, (String[]) columns[1]);
			assertArrayEquals(new Double[] { 0.5, 2.5, null }, (Double[]) columns[2]);
			assertTrue(result.hasUnsupportedColumns());
			assertEquals("shape", result.getUnsupportedColumns().iterator().next().getColumnName());
		} finally {
			// dispose runs in finally, so the connection is closed even when an assertion fails.
			reader.dispose();
		}
	}
}
