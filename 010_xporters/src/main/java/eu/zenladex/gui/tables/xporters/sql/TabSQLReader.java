/*
 * Runs a stored SELECT query and turns its column-oriented result into a dynamic table wrapped in
 * a table info. read opens a reader through createSQLReader and gets a map from column metadata to
 * a value array. It grows a shared row list to the longest column seen so far, then adds a typed,
 * formatted column and copies its values into it. The reader is disposed in a finally block, and
 * an SQLException is reported and makes read return null. Date and time columns are mapped to the
 * application's own Date and Time types, which decides both the format pattern and how their
 * values are converted.
 */
package eu.zenladex.gui.tables.xporters.sql;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Primitives;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.sql.SQLColumnMetadata;
import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLReadResult;
import eu.zenladex.utils.sql.SQLUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.lang.reflect.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TabSQLReader implements ITableReader {

	protected final String databaseName;
	private final String connectionUrl;
	private final String query;
	private final String userTableName;
	private final SQLUtils dbmsUtils;
	
	/**
	 * Every argument is required; Preconditions.checkNotNull throws NullPointerException on a
	 * null.
	 */
	protected TabSQLReader(String databaseName, String connectionUrl, String query, String userTableName, SQLUtils dbmsUtils) {
		this.connectionUrl = Preconditions.checkNotNull(connectionUrl);
		this.query = Preconditions.checkNotNull(query);
		this.userTableName = Preconditions.checkNotNull(userTableName);
		this.databaseName = Preconditions.checkNotNull(databaseName);
		this.dbmsUtils = Preconditions.checkNotNull(dbmsUtils);
	}
	
	protected final String getQuery() {
		return query;
	}
	
	protected final String getConnectionUrl() {
		return connectionUrl;
	}
	
	/**
	 * Each read opens a new reader; subclasses may override this.
	 */
	protected SQLDatabaseReader createSQLReader(SQLUtils dbmsUtils) throws SQLException {
		return new SQLDatabaseReader(databaseName, connectionUrl, dbmsUtils);
	}
	
	/**
	 * Passed to createTableInfo as the table's source description; it defaults to the connection
	 * URL.
	 */
	protected String getDatabaseInfoString() {
		return getConnectionUrl();
	}
	
	public String getReaderName() {
		return getClass().getSimpleName();
	}
	
	@Override
	public final ITableInfo read() {
		ITableInfo myTable = null;
		
		SQLDatabaseReader reader = null;
		try {
			reader = createSQLReader(dbmsUtils);
			SQLReadResult result = reader.executeQuery(query);
			
			Map<SQLColumnMetadata, Object> data = result.getData();
		
			ITableDynamic tableData = Tables.createDynamic();
			
			List<Row> rows = Lists.newArrayList();
			for (Map.Entry<SQLColumnMetadata, Object> e : data.entrySet()) {
				// extract column metadata and data
				SQLColumnMetadata colMetadata = e.getKey();
				Object colDataArray = e.getValue();
				int dataLength = Array.getLength(colDataArray);
				
				// add rows to the table, necessary to store the data
				int rowsToAdd = dataLength - rows.size();
				for (int i = 0; i < rowsToAdd; i++) {
					Row row = tableData.addRow();
					rows.add(row);
				}
				
				// add the column to the table
				int sqlColumnType = colMetadata.getColumnType();
				// Primitives.wrap turns a primitive class such as int into Integer and leaves
				// other classes unchanged.
				Class<?> tableColumnType = Primitives.wrap(getTableColumnType(sqlColumnType, dbmsUtils));
				IColumn<?> addedCol = tableData.addColumn(tableColumnType, colMetadata.getColumnName());
				// set the format of the column
				getFormatString(sqlColumnType, dbmsUtils).ifPresent(fs -> addedCol.getFormat().ifPresent(f -> f.setPattern(fs)));
				// add data to the column
				for (int rowIndex = 0; rowIndex < dataLength; rowIndex++) {
					Row row = rows.get(rowIndex);
					Object sqlVal = Array.get(colDataArray, rowIndex);
					tableData.put(row, addedCol, convertSqlColumnValue(sqlVal, tableColumnType));
				}
			}
			
			myTable = GuiTables.createTableInfo(tableData.addView("View"), userTableName, getDatabaseInfoString());
		} catch (SQLException e) {
			ErrorReport.report(e);
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
		
		return myTable;
	}

	/**
	 * java.sql.Date gets the default date pattern, java.sql.Time the time pattern, and any other
	 * java.util.Date subclass, such as java.sql.Timestamp, the datetime pattern. Types that are
	 * not dates, or a null class, give an empty result.
	 */
	private static Optional<String> getFormatString(int sqlColumnType, SQLUtils dbmsUtils) {
		Class<?> javaType = dbmsUtils.getJavaObjectClass(sqlColumnType); 
		return Optional.ofNullable(javaType).filter(t -> java.util.Date.class.isAssignableFrom(t)).map(t -> {
			if (Date.class == t) {
				return eu.zenladex.gui.types.Date.defaultDateFormatString();
			} else if (Time.class == t) {
				return eu.zenladex.gui.types.Time.defaultTimeFormatString();
			} else {
				return eu.zenladex.gui.types.Date.defaultDatetimeFormatString();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private static <T> T convertSqlColumnValue(Object sqlVal, Class<?> tableColumnType) {
		if (sqlVal != null && Timestamp.class.isAssignableFrom(tableColumnType)) {
			java.util.Date date = (java.util.Date) sqlVal;
			if (tableColumnType == eu.zenladex.gui.types.Date.class) {
				SimpleDateFormat formatter = new SimpleDateFormat(eu.zenladex.gui.types.Date.defaultDatetimeFormatString());
				return (T) eu.zenladex.gui.types.Date.valueOf(formatter.format(date), eu.zenladex.gui.types.Date.defaultDatetimeFormatString());
			} else if (tableColumnType == eu.zenladex.gui.types.Time.class) {
				SimpleDateFormat formatter = new SimpleDateFormat(eu.zenladex.gui.types.Time.defaultTimeFormatString());
				return (T) eu.zenladex.gui.types.Time.valueOf(formatter.format(date), eu.zenladex.gui.types.Time.defaultTimeFormatString());
			}
		}
		return (T) sqlVal;
	}

	private static Class<?> getTableColumnType(int sqlColumnType, SQLUtils dbmsUtils) {
		Class<?> javaType = dbmsUtils.getJavaObjectClass(sqlColumnType);
		// java.sql.Time maps to the application Time type; every other java.util.Date subclass
		// maps to the application Date type.
		if (java.util.Date.class.isAssignableFrom(javaType)) {
			if (Time.class == javaType) {
				return eu.zenladex.gui.types.Time.class;
			} else { // SQL dates and timestamps both map to Date
				return eu.zenladex.gui.types.Date.class;
			}
		} else {
			return javaType;
		}
	}
}
