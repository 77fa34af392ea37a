/*
 * Tests importing a three-row table from SQLite files and from PostgreSQL, MySQL-protocol and
 * Firebird servers. Each server case runs in a fixed order: skip unless the port answers, drop and
 * recreate the table, find it among the listed tables, then read it back through
 * TabSQLReaderWithCredentials and check names, types and cells. SQLite needs no server, since its
 * URL is built from a file in the temporary directory. One test replaces the query result with a
 * fixed TIME value under a New York default time zone, to check that times keep their value
 * through the conversion.
 */
package eu.zenladex.gui.tables.xporters.sql;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.kind;
import static eu.zenladex.gui.tables.xporters.TableInfos.names;
import static eu.zenladex.gui.tables.xporters.TableInfos.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.xporters.TableInfos;
import eu.zenladex.gui.types.Time;
import eu.zenladex.utils.sql.SQLColumnMetadata;
import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLReadResult;
import eu.zenladex.utils.sql.SQLUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SQL import (SQLite, PostgreSQL, MariaDB through the MySQL importer, Firebird): the test creates a
 * table with parameterised inserts, then does what the importer does: the URL from SQLUtils, the
 * table picked from the listed tables, the query "SELECT columns FROM quoted table", and a
 * TabSQLReaderWithCredentials.
 * <p>
 * Servers are on localhost by default; each setting can be given as a system property
 * (xporters.pg.host, ...) or an environment variable (XPORTERS_PG_HOST, ...). A server test is
 * skipped only when nothing listens at its host and port.
 */
class SQLTableReadersTest {

	/**
	 * The name is unquoted, so a server may list it in another case; the table lookup and the name
	 * checks ignore case.
	 */
	private static final String TABLE = "xp_items";

	@TempDir
	Path dir;

	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	/**
	 * Resolves a setting from the system property first, the environment second and def last. For
	 * key "pg.host" it reads xporters.pg.host, then XPORTERS_PG_HOST, then falls back to def.
	 */
	private static String setting(String key, String def) {
		final String env = System.getenv("XPORTERS_" + key.toUpperCase(Locale.ROOT).replace('.', '_'));
		return System.getProperty("xporters." + key, env != null ? env : def);
	}

	/** A server: its URL, database and credentials as the importer's fields would hold them. */
	private static final class Server {
		final SQLUtils utils;
		final String host, port, database, user, password, url;

		/**
		 * Each field goes through setting with the prefix. The URL is built only after host, port
		 * and database are resolved, so overrides reach it.
		 */
		Server(SQLUtils utils, String prefix, String port, String database) {
			this.utils = utils;
			this.host = setting(prefix + ".host", "localhost");
			this.port = setting(prefix + ".port", port);
			this.database = setting(prefix + ".database", database);
			this.user = setting(prefix + ".user", "xporters");
			this.password = setting(prefix + ".password", "xporters");
			this.url = utils.getConnectionUrl(this.database, host, this.port);
		}

		/**
		 * Makes a plain socket connect with a 2000 ms timeout, and any IOException aborts the
		 * test, which JUnit reports as skipped rather than failed. A port setting that is not a
		 * number throws NumberFormatException and fails the test instead.
		 */
		void assumeReachable() {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(host, Integer.parseInt(port)), 2000);
			} catch (IOException e) {
				Assumptions.abort(utils + " server not reachable at " + host + ":" + port + " (" + e.getMessage()
						+ "); start it as .ci/run does, or point xporters.* properties to one");
			}
		}
	}

	/** Creates the table afresh with three rows, one with NULLs, through parameterised inserts. */
	private static void createTable(SQLUtils utils, String url, String user, String password, String doubleType) throws SQLException {
		final SQLDatabaseReader db = new SQLDatabaseReader("setup", url, user, password, utils);
		try {
			final Connection c = db.getConnection();
			try (Statement st = c.createStatement()) {
				try {
					// Dropping first makes reruns start from an empty table. The failure when the
					// table does not exist yet is ignored.
					st.executeUpdate("DROP TABLE " + TABLE);
				} catch (SQLException e) {
					// not there yet
				}
				st.executeUpdate("CREATE TABLE " + TABLE + " (id INTEGER, val " + doubleType + ", name VARCHAR(20))");
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + TABLE + " (id, val, name) VALUES (?, ?, ?)")) {
				final Object[][] rows = { { 1, 1.5, "one" }, { 2, -2.25, "two" }, { 3, null, null } };
				for (Object[] r : rows) {
					ps.setInt(1, (Integer) r[0]);
					if (r[1] == null) {
						// The third row's NULL value is bound with an explicit SQL type, since
						// setDouble cannot take null. Its name is passed as a null string.
						ps.setNull(2, Types.DOUBLE);
					} else {
						ps.setDouble(2, (Double) r[1]);
					}
					ps.setString(3, (String) r[2]);
					ps.executeUpdate();
				}
			}
			// Rows written on a connection that is not in auto-commit mode are committed here,
			// before the reader is disposed.
			if (!c.getAutoCommit()) {
				c.commit();
			}
		} finally {
			db.dispose();
		}
	}

	/** Lists the tables as "Load Tables" does and returns the one the test created. */
	private static String listedTable(SQLUtils utils, String url, String user, String password) throws SQLException {
		final SQLDatabaseReader db = new SQLDatabaseReader("list", url, user, password, utils);
		try {
			// Returns the name spelled as the database lists it, which may differ in case from
			// TABLE. orElseThrow fails the test if the table is not listed.
			return utils.collectTables(db).stream().filter(t -> t.equalsIgnoreCase(TABLE)).findFirst().orElseThrow();
		} finally {
			db.dispose();
		}
	}

	private static ITableInfo read(SQLUtils utils, String database, String url, String columns, String table, String user, String password) {
		// The table name goes through getTableStringForQuery, the same quoting the importer uses,
		// so the listed spelling has to be passed in.
		final String query = "SELECT " + columns + " FROM " + utils.getTableStringForQuery(table);
		return new TabSQLReaderWithCredentials(database, url, query, table, user, password, utils).read();
	}

	private static void assertImported(ITableInfo t, String url) {
		assertNotNull(t);
		assertEquals(url, t.getDescription());
		// Names are compared lower-cased, but the kind and cell lookups below use them as
		// returned, because a server may report them in upper case.
		final List<String> names = names(t).stream().map(n -> n.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
		assertEquals(List.of("id", "val", "name"), names);
		final String id = names(t).get(0), val = names(t).get(1), name = names(t).get(2);
		assertEquals(Integer.class, kind(t, id));
		assertEquals(Double.class, kind(t, val));
		assertEquals(String.class, kind(t, name));
		assertEquals(3, rows(t));
		// Row 1 holds (2, -2.25, "two"). id must come back as Integer and val as Double, whatever
		// double type the column was declared with.
		assertEquals(2, cell(t, 1, id));
		assertEquals(-2.25, cell(t, 1, val));
		assertEquals("one", cell(t, 0, name));
		// Row 2 was inserted with NULLs, which must stay null rather than become 0.0 or an empty
		// string.
		assertNull(cell(t, 2, val));
		assertNull(cell(t, 2, name));
	}

	private void checkServer(Server s, String doubleType) throws SQLException {
		s.assumeReachable();
		createTable(s.utils, s.url, s.user, s.password, doubleType);
		final String table = listedTable(s.utils, s.url, s.user, s.password);
		assertImported(read(s.utils, s.database, s.url, "*", table, s.user, s.password), s.url);
		// a column the table lacks, and wrong credentials: no table
		assertNull(read(s.utils, s.database, s.url, "nosuch", table, s.user, s.password));
		// Appending "-wrong" makes the login fail, and the reader returns null instead of
		// throwing.
		assertNull(read(s.utils, s.database, s.url, "*", table, s.user, s.password + "-wrong"));
	}

	@Test
	void sqliteFile() throws SQLException {
		// SQLite needs no host, port or credentials: the URL is built from the file path alone,
		// and empty strings are passed as user and password.
		final String file = new File(dir.toFile(), "items.sqlite").getPath();
		final String url = SQLUtils.SQLite.getConnectionUrl(file, null, null);
		createTable(SQLUtils.SQLite, url, "", "", "DOUBLE");
		final String table = listedTable(SQLUtils.SQLite, url, "", "");
		assertImported(read(SQLUtils.SQLite, file, url, "*", table, "", ""), url);
		assertNull(read(SQLUtils.SQLite, file, url, "nosuch", table, "", ""));
		// A table name absent from the database also gives null.
		assertNull(read(SQLUtils.SQLite, file, url, "*", "missing_table", "", ""));
	}

	@Test
	void nullDateIsImportedAsEmptyCell() throws SQLException {
		final String file = new File(dir.toFile(), "dates.sqlite").getPath();
		final String url = SQLUtils.SQLite.getConnectionUrl(file, null, null);
		final SQLDatabaseReader db = new SQLDatabaseReader("setup", url, "", "", SQLUtils.SQLite);
		try (Statement st = db.getConnection().createStatement()) {
			// Plain statements are enough here, since the single row is constant.
			st.executeUpdate("CREATE TABLE xp_dates (id INTEGER, d DATE)");
			st.executeUpdate("INSERT INTO xp_dates (id, d) VALUES (1, NULL)");
		} finally {
			db.dispose();
		}
		final ITableInfo t = read(SQLUtils.SQLite, file, url, "*", "xp_dates", "", "");
		assertNotNull(t);
		assertEquals(1, rows(t));
		assertNull(cell(t, 0, "d"));
	}

	@Test
	void timeColumnHoldsTimeValues() throws SQLException {
		// SQLite reports no TIME columns, so the reader is handed the result a server gives for one;
		// west of Greenwich a Date turned into a Time by the table lands on the day before
		final String url = SQLUtils.SQLite.getConnectionUrl(new File(dir.toFile(), "times.sqlite").getPath(), null, null);
		final SQLColumnMetadata column = new SQLColumnMetadata(1, "t", Types.TIME, "TIME");
		final TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// Anonymous subclasses replace the database reader, so executeQuery hands back one
			// TIME column holding 10:20:30 instead of a real query result.
			final ITableInfo t = new TabSQLReader("times", url, "SELECT t FROM times", "times", SQLUtils.SQLite) {
				@Override
				protected SQLDatabaseReader createSQLReader(SQLUtils utils) throws SQLException {
					return new SQLDatabaseReader("times", url, utils) {
						@Override
						public SQLReadResult executeQuery(String query) {
							return new SQLReadResult(Map.of(column, new java.sql.Time[] { java.sql.Time.valueOf("10:20:30") }), Set.of());
						}
					};
				}
			}.read();
			assertEquals(Time.class, kind(t, "t"));
			// Compares the long values of the two Time objects, so a shift to the day before would
			// show up as a difference.
			assertEquals(Time.valueOf("10:20:30").longValue(), ((Time) cell(t, 0, "t")).longValue());
		} finally {
			// Restoring the default zone in finally keeps the New York zone from leaking into
			// other tests in the same JVM.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void postgreSQL() throws SQLException {
		// PostgreSQL does not accept a plain DOUBLE type, so the column is declared DOUBLE
		// PRECISION. The default port is 5432.
		checkServer(new Server(SQLUtils.PostgreSQL, "pg", "5432", "xporters"), "DOUBLE PRECISION");
	}

	@Test
	void mariaDB() throws SQLException {
		// A MariaDB server is read through the MySQL utilities, on port 3306 by default.
		checkServer(new Server(SQLUtils.MySQL, "mysql", "3306", "xporters"), "DOUBLE");
	}

	@Test
	void firebird() throws SQLException {
		// For Firebird the default database is a file path rather than a name. The default port is
		// 3050.
		checkServer(new Server(SQLUtils.FireBird, "firebird", "3050", "/var/lib/firebird/3.0/data/xporters.fdb"), "DOUBLE PRECISION");
	}
}
