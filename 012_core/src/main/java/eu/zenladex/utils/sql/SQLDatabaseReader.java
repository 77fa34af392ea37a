package eu.zenladex.utils.sql;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An open connection to a database, through JDBC, reading the results of queries. The JDBC driver
 * of the database must be reachable (see {@link SQLUtils}). Dispose the reader to close the
 * connection.
 */
public class SQLDatabaseReader implements IDisposable {

	private final SQLUtils utils;
	private final Connection connection;

	/**
	 * Connects without credentials.
	 *
	 * @throws SQLException
	 *             when the connection fails
	 */
	public SQLDatabaseReader(final String databaseName, final String connectionUrl, final SQLUtils utils) throws SQLException {
		this(databaseName, connectionUrl, null, null, utils);
	}

	/**
	 * Connects with a user name and a password (ignored when the user name is null or empty). The
	 * database name is the one shown to the user; the URL says where the database is.
	 *
	 * @throws SQLException
	 *             when the connection fails
	 */
	public SQLDatabaseReader(final String databaseName, final String connectionUrl, final String user, final String password, final SQLUtils utils)
			throws SQLException {
		this.utils = utils;
		// The driver class is loaded before DriverManager is asked, so that it has registered
		// itself when the URL is matched.
		utils.loadDriver();
		final Properties info = new Properties();
		// Without a user, no credentials are sent at all. A null password with a user becomes an
		// empty one, since Properties rejects null values.
		if (user != null && !user.isEmpty()) {
			info.setProperty("user", user);
			info.setProperty("password", password == null ? "" : password);
		}
		connection = DriverManager.getConnection(connectionUrl, info);
	}

	/** @return the open connection */
	public Connection getConnection() {
		// The connection belongs to this reader and is closed by dispose.
		return connection;
	}

	/**
	 * Runs a query (as given) and reads all its rows.
	 *
	 * @throws SQLException
	 *             when the query fails
	 */
	public SQLReadResult executeQuery(final String query) throws SQLException {
		// The statement and the result are closed even when reading fails; the connection stays
		// open.
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(query)) {
			final ResultSetMetaData meta = rs.getMetaData();
			final int n = meta.getColumnCount();
			final List<SQLColumnMetadata> supported = new ArrayList<>();
			final Set<SQLColumnMetadata> unsupported = new LinkedHashSet<>();
			for (int i = 1; i <= n; i++) {
				final String label = meta.getColumnLabel(i);
				// The label carries an alias (AS). The raw name is the fallback when a driver
				// gives no label.
				final SQLColumnMetadata column = new SQLColumnMetadata(i, label != null && !label.isEmpty() ? label : meta.getColumnName(i),
						meta.getColumnType(i), meta.getColumnTypeName(i));
				// Columns whose type has no Java class are listed as unsupported and never read.
				if (utils.getJavaObjectClass(column.getColumnType()) != null) {
					supported.add(column);
				} else {
					unsupported.add(column);
				}
			}
			// One list per supported column, filled row by row, because the row count is only
			// known after the last row.
			final List<List<Object>> values = new ArrayList<>();
			for (int i = 0; i < supported.size(); i++) {
				values.add(new ArrayList<>());
			}
			while (rs.next()) {
				for (int i = 0; i < supported.size(); i++) {
					values.get(i).add(utils.readValue(rs, supported.get(i)));
				}
			}
			final Map<SQLColumnMetadata, Object> data = new LinkedHashMap<>();
			for (int i = 0; i < supported.size(); i++) {
				final SQLColumnMetadata column = supported.get(i);
				final List<Object> list = values.get(i);
				// The array has the column's class and the list's length: e.g. three INTEGER rows
				// give an Integer[3]. Null cells stay null.
				final Object array = Array.newInstance(utils.getJavaObjectClass(column.getColumnType()), list.size());
				for (int r = 0; r < list.size(); r++) {
					Array.set(array, r, list.get(r));
				}
				data.put(column, array);
			}
			return new SQLReadResult(data, unsupported);
		}
	}

	/**
	 * Closes the connection.
	 */
	@Override
	public void dispose() {
		// A failing close is reported, not thrown, so dispose always returns.
		try {
			connection.close();
		} catch (final SQLException e) {
			ErrorReport.report(e);
		}
	}
}
