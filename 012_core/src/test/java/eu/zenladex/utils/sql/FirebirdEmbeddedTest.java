package eu.zenladex.utils.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.sun.jna.NativeLibrary;

import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Types;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Firebird database file without host is opened in embedded mode, as the local Firebird importer
 * does (a user name, an empty password): the test creates the file with FBManager, fills a table
 * with a parameterised insert and reads it through {@link SQLDatabaseReader}. Needs the Firebird
 * client library of the system (Debian: libfbclient2 and the engine of firebird3.0-server).
 */
public class FirebirdEmbeddedTest {

	@Test
	public void readsEmbeddedDatabaseFile(@TempDir final Path dir) throws Exception {
		try {
			// Loading fbclient first lets the test be skipped, not failed, where the library is
			// missing.
			NativeLibrary.getInstance("fbclient");
		} catch (final UnsatisfiedLinkError e) {
			Assumptions.abort("no Firebird client library: " + e.getMessage());
		}
		final String file = dir.resolve("test.fdb").toString();
		// EMBEDDED opens the database file inside this process, without a server.
		final FBManager manager = new FBManager("EMBEDDED");
		manager.start();
		try {
			manager.createDatabase(file, "SYSDBA", "");
		} finally {
			// The manager is stopped even when creating fails; the reader opens the file by itself
			// afterwards.
			manager.stop();
		}

		// Without host and port the URL is the embedded one.
		final String url = SQLUtils.FireBird.getConnectionUrl(file, null, null);
		assertEquals("jdbc:firebird:embedded:" + file, url);
		final SQLDatabaseReader reader = new SQLDatabaseReader(file, url, "SYSDBA", "", SQLUtils.FireBird);
		try {
			try (Statement s = reader.getConnection().createStatement()) {
				s.execute("CREATE TABLE items (id INTEGER, name VARCHAR(20), weight DOUBLE PRECISION)");
			}
			try (PreparedStatement insert = reader.getConnection().prepareStatement("INSERT INTO items VALUES (?, ?, ?)")) {
				final Object[][] rows = { { 1, "a", 0.5 }, { 2, null, 2.5 } };
				for (final Object[] row : rows) {
					insert.setInt(1, (Integer) row[0]);
					insert.setString(2, (String) row[1]);
					// Types.DOUBLE maps the Java Double onto DOUBLE PRECISION.
					insert.setObject(3, row[2], Types.DOUBLE);
					insert.executeUpdate();
				}
			}
			// Firebird stores an unquoted name in upper case, so the table is ITEMS.
			assertEquals(ImmutableSet.of("ITEMS"), SQLUtils.FireBird.collectTables(reader));
			final SQLReadResult result = reader.executeQuery("SELECT * FROM " + SQLUtils.FireBird.getTableStringForQuery("ITEMS") + " ORDER BY id");
			// One array per column, in the order of the select, typed by the column.
			final Object[] columns = result.getData().values().toArray();
			assertArrayEquals(new Integer[] { 1, 2 }, (Integer[]) columns[0]);
			assertArrayEquals(new String[] { "a", null }, (String[]) columns[1]);
			assertArrayEquals(new Double[] { 0.5, 2.5 }, (Double[]) columns[2]);
		} finally {
			// Disposed even when an assertion fails.
			reader.dispose();
		}
	}
}
