/*
 * Extends the SQL table reader so that its connection is opened with a user name and a password.
 * The constructor stores both values, and createSQLReader passes them to a new SQLDatabaseReader
 * along with the database name, getConnectionUrl() and the DBMS utilities.
 */
package eu.zenladex.gui.tables.xporters.sql;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLUtils;

import java.sql.SQLException;

/**
 * A table reader that connects to the SQL database with a user name and a
 * password.
 */
public class TabSQLReaderWithCredentials extends TabSQLReader {
	private final String userName;
	private final String password;

	protected TabSQLReaderWithCredentials(String databaseName,
			String connectionUrl, String query, String userTableName,
			String userName, String password, SQLUtils dbmsUtils) {
		super(databaseName, connectionUrl, query, userTableName, dbmsUtils);

		// A null user name or password throws NullPointerException here, before any reader can be
		// created.
		this.userName = Preconditions.checkNotNull(userName);
		this.password = Preconditions.checkNotNull(password);
	}

	@Override
	protected SQLDatabaseReader createSQLReader(SQLUtils dbmsUtils)
			throws SQLException {
		return new SQLDatabaseReader(databaseName, getConnectionUrl(),
				userName, password, dbmsUtils);
	}
}
