package eu.zenladex.utils.sql;

import eu.zenladex.utils.ErrorReport;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * What differs between the supported databases: the connection URL, the JDBC driver, how table
 * names are quoted, the tables and views offered, and the Java class of each column type.
 * <p>
 * The JDBC driver of a database is found through {@link java.sql.DriverManager}: its jar must be on
 * the class path (or, in OSGi, visible to this bundle); the driver class is loaded by name first.
 */
public enum SQLUtils {

	/** A SQLite database file; no credentials. */
	SQLite("org.sqlite.JDBC", '"') {
		@Override
		public String getConnectionUrl(final String database, final String host, final String port) {
			return "jdbc:sqlite:" + database;
		}
	},
	/**
	 * A Firebird database: without a host the file itself, opened in embedded mode (through the
	 * Firebird client library of the system); with a host, through that Firebird server.
	 */
	FireBird("org.firebirdsql.jdbc.FBDriver", '"') {
		@Override
		public String getConnectionUrl(final String database, final String host, final String port) {
			// Without a host the mode is embedded, and the database string is the file path.
			if (host == null || host.isEmpty()) {
				return "jdbc:firebird:embedded:" + database;
			}
			return "jdbc:firebirdsql://" + host + (port == null || port.isEmpty() ? "" : ":" + port) + "/" + database;
		}
	},
	/** A MySQL or MariaDB server (permitMysqlScheme: MariaDB Connector/J 3 takes jdbc:mysql: URLs only with it). */
	MySQL("com.mysql.cj.jdbc.Driver", '`') {
		@Override
		public String getConnectionUrl(final String database, final String host, final String port) {
			return "jdbc:mysql://" + host + (port == null || port.isEmpty() ? "" : ":" + port) + "/" + database + "?permitMysqlScheme";
		}

		@Override
		void loadDriver() {
			super.loadDriver();
			// The MariaDB driver is loaded too, so either jar on the class path serves the
			// jdbc:mysql: URL.
			tryLoad("org.mariadb.jdbc.Driver");
		}
	},
	/** A PostgreSQL server; tables out of the "public" schema are named schema.table. */
	PostgreSQL("org.postgresql.Driver", '"') {
		@Override
		public String getConnectionUrl(final String database, final String host, final String port) {
			return "jdbc:postgresql://" + host + (port == null || port.isEmpty() ? "" : ":" + port) + "/" + database;
		}
	};

	private final String driverClass;
	private final char quote;

	private SQLUtils(final String driverClass, final char quote) {
		this.driverClass = driverClass;
		this.quote = quote;
	}

	/**
	 * @param database
	 *            the database: its file for the file databases, its name for the servers
	 * @param host
	 *            the server (null for the file databases)
	 * @param port
	 *            the port of the server (null or empty: the default)
	 * @return the JDBC URL of the database
	 */
	public abstract String getConnectionUrl(String database, String host, String port);

	/**
	 * Loads the JDBC driver class, so that it registers itself; a missing driver is left to
	 * {@link java.sql.DriverManager} to report.
	 */
	void loadDriver() {
		tryLoad(driverClass);
	}

	static void tryLoad(final String className) {
		try {
			// LinkageError is caught as well, so a driver jar whose own dependencies are missing
			// does not stop the connection attempt.
			Class.forName(className);
		} catch (final ClassNotFoundException | LinkageError e) {
			// the driver may still be found by the DriverManager's service loading
		}
	}

	/**
	 * @return the table name quoted as an identifier for a query (each part of a schema-qualified
	 *         name apart), the quote characters in the name doubled
	 */
	public String getTableStringForQuery(final String table) {
		final StringBuilder sb = new StringBuilder();
		// Only PostgreSQL names are split, and at the first dot only. "sales.orders" gives "sales"
		// and "orders"; "a.b.c" gives "a" and "b.c". Other databases keep a dot as part of the
		// name.
		final String[] parts = this == PostgreSQL ? table.split("\\.", 2) : new String[] { table };
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			// Doubling the quote keeps it inside the identifier: the MySQL table a`b becomes
			// `a``b`.
			sb.append(quote).append(parts[i].replace(String.valueOf(quote), String.valueOf(quote) + quote)).append(quote);
		}
		return sb.toString();
	}

	/**
	 * @return the tables of the database (sorted names)
	 */
	public Set<String> collectTables(final SQLDatabaseReader reader) throws SQLException {
		return collect(reader, "TABLE");
	}

	/**
	 * @return the views of the database (sorted names)
	 */
	public Set<String> collectViews(final SQLDatabaseReader reader) throws SQLException {
		return collect(reader, "VIEW");
	}

	private Set<String> collect(final SQLDatabaseReader reader, final String type) throws SQLException {
		final Set<String> ret = new TreeSet<>();
		final DatabaseMetaData meta = reader.getConnection().getMetaData();
		// For MySQL the search is limited to the current catalog, so tables of the other databases
		// on the server are left out.
		final String catalog = this == MySQL ? reader.getConnection().getCatalog() : null;
		// "%" matches every table name; the type selects tables or views.
		try (ResultSet rs = meta.getTables(catalog, null, "%", new String[] { type })) {
			while (rs.next()) {
				final String schema = rs.getString("TABLE_SCHEM");
				final String name = rs.getString("TABLE_NAME");
				if (name == null) {
					continue;
				}
				if (this == PostgreSQL && schema != null) {
					// The schema is compared in lower case, but it is kept as given in the
					// qualified name.
					final String s = schema.toLowerCase(Locale.ROOT);
					if (s.equals("pg_catalog") || s.equals("information_schema")) {
						continue;
					}
					// Tables of "public" stay unqualified, so getTableStringForQuery quotes them
					// as one part.
					ret.add(s.equals("public") ? name : schema + "." + name);
				} else {
					// The TreeSet collapses equal names coming from different schemas here.
					ret.add(name);
				}
			}
		}
		return ret;
	}

	/**
	 * @param sqlType
	 *            a JDBC type ({@link Types})
	 * @return the class of the values read for that type: Boolean, Integer, Double, String,
	 *         java.sql.Date, java.sql.Time or java.sql.Timestamp; null when the type is not
	 *         supported
	 */
	public Class<?> getJavaObjectClass(final int sqlType) {
		// Every class returned here needs its branch in readValue, whose last branch reads any
		// other class as a Timestamp.
		switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.class;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.class;
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return Double.class;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return String.class;
			case Types.DATE:
				return java.sql.Date.class;
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return java.sql.Time.class;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return java.sql.Timestamp.class;
			default:
				return null;
		}
	}

	/**
	 * @return the value of the column in the current row of the result, as an object of the class
	 *         given by {@link #getJavaObjectClass(int)}; null when it is NULL or cannot be read so
	 */
	Object readValue(final ResultSet rs, final SQLColumnMetadata column) throws SQLException {
		final int i = column.getIndex();
		final Class<?> kind = getJavaObjectClass(column.getColumnType());
		// A cell that cannot be read gives null and a report, so one bad value does not abort the
		// whole query.
		try {
			final Object value;
			if (kind == Boolean.class) {
				value = rs.getBoolean(i);
			} else if (kind == Integer.class) {
				value = rs.getInt(i);
			} else if (kind == Double.class) {
				value = rs.getDouble(i);
			} else if (kind == String.class) {
				value = rs.getString(i);
			} else if (kind == java.sql.Date.class) {
				value = rs.getDate(i);
			} else if (kind == java.sql.Time.class) {
				value = rs.getTime(i);
			} else {
				value = rs.getTimestamp(i);
			}
			// wasNull must directly follow the get, because getBoolean, getInt and getDouble
			// return false or 0 for NULL.
			return rs.wasNull() ? null : value;
		} catch (final SQLException | RuntimeException e) {
			// a value the driver cannot give as this type (e.g. text in a typed SQLite column)
			ErrorReport.report("Cannot read the value of " + column + ": " + e.getMessage());
			return null;
		}
	}
}
