/*
 * Reads a JSON array of records from a URL into a dynamic table of String and Double columns.
 * readExtraInfo fetches the flattened records through JSONUtils and makes one pass over all
 * records to decide each column's type. A second pass adds one row per record, and the resulting
 * view is wrapped with the names of unsupported fields. read returns only the table info and needs
 * a non-empty URL first. Any failure during reading yields null, not an exception.
 */
package eu.zenladex.gui.tables.xporters.json;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * JSON reader: it reads JSON from a URL. Currently doesn't validate the schema.
 *
 * The JSON must have an array with records with many values.
 */
public class JSONTableReader extends ModelObject implements ITableReader {
    /**
     * Used when the JSON gives no name for its array, or when the name is blank.
     */
    private static final String DEFAULT_TABLE_NAME = "JSON_TABLE";

    /**
     * Null until set through the URL constructor or setUrl; setUrl also fires a "url" property
     * change.
     */
    private String url = null;

    public JSONTableReader() {

    }

    public JSONTableReader(final String url) {
        // Unlike setUrl, this rejects null with a NullPointerException.
        this.url = Preconditions.checkNotNull(url);
    }

    @Override
    public String getReaderName() {
        return JSONTableReader.class.getSimpleName();
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        final String oldUrl = this.url;
        this.url = url;
        this.firePropertyChange("url", oldUrl, url);

    }

    @Override
    public ITableInfo read() {
        // A null or empty URL throws here instead of returning null.
        if (Strings.isNullOrEmpty(this.url))
            throw new IllegalStateException("'source' property is not set");

        final TableInfoExtra tableInfoExtra = readExtraInfo();

        if (tableInfoExtra != null)
            return tableInfoExtra.getTableInfo();

        return null;
    }

    /**
     * Package-private so the importer page can also get the unsupported field names. Returns null
     * on any exception.
     */
    TableInfoExtra readExtraInfo() {
        TableInfoExtra tableExtraInfo = null;

        try {
            // read json
            final NamedJsonArray namedJsonArray = JSONUtils.readJsonFromUrl(this.url);
            JsonArray jsonArray = namedJsonArray.getJsonArray();

            // create an empty data table
            final ITableDynamic myData = Tables.createDynamic();

            // collect the columns from the fields of every json object
            final Map<String, IColumn<?>> myCols = getColumnsFromJsonArray(jsonArray, myData);

            // Columns are fixed before any row is filled, so a column replaced during typing has
            // no values to lose.
            for (final Iterator<JsonElement> it = jsonArray.iterator(); it.hasNext();) {
                final JsonObject obj = (JsonObject) it.next();
                final Row myRow = myData.addRow();
                // we insert a value for every column, null where the object
                // lacks the field
                for (final IColumn<?> myCol : myCols.values()) {
                    // An absent field gives null, which is stored as a null cell. Nested fields
                    // arrive under joined keys such as address_city.
                    final JsonPrimitive primitiveElem = obj.getAsJsonPrimitive(myCol.getName());
                    addElemToColumn(myData, myRow, myCol, primitiveElem);
                }
            }

            final String retrievedTableName = namedJsonArray.getName();
            final ITableInfo myTable = GuiTables.createTableInfo(
                    myData.addView("View"),
                    retrievedTableName != null && !retrievedTableName.trim().isEmpty() ? retrievedTableName : DEFAULT_TABLE_NAME,
                    this.url);

            tableExtraInfo = new TableInfoExtra(myTable, namedJsonArray.getUnsupportedColumns());
        }
        catch (Exception e) {
            if (Debug.isEnabled()) {
                Debug.log(e.getMessage());
            }
        }

        return tableExtraInfo;
    }

    /**
     * Writes one cell, choosing the typed put from the column kind: String columns take the text
     * form and Double columns the parsed number. A missing field stores null.
     */
    private static void addElemToColumn(final ITableDynamic myData, final Row myRow, final IColumn<?> myCol, final JsonPrimitive primitiveElem) {
        Preconditions.checkNotNull(myData);
        Preconditions.checkNotNull(myRow);
        Preconditions.checkNotNull(myCol);


        final Class<?> kindOfColumn = myCol.getKind();
        if (kindOfColumn.equals(String.class)) {
            myData.put(myRow, (IColumn<String>) myCol, primitiveElem != null ? primitiveElem.getAsString() : null);
        }
        else if (kindOfColumn.equals(Double.class)) {
            // A Double column only holds fields whose every value passed isNumeric, so getAsDouble
            // parses this one.
            myData.put(myRow, (IColumn<Double>) myCol, primitiveElem != null ? new Double(primitiveElem.getAsDouble()) : null);
        }
        else {
            throw new IllegalArgumentException("Column type not supported!");
        }
    }




    /**
     * Builds one column per distinct key across all records. The first value seen fixes Double or
     * String, and a later non-numeric value turns a Double column into a String one, never the
     * reverse. Example: 1, 2.5, "n/a" give Double, then String; "n/a", 1 stay String.
     */
    private static Map<String, IColumn<?>> getColumnsFromJsonArray(final JsonArray jsonArray, final ITableDynamic myData) {
        final Map<String, IColumn<?>> map = new HashMap<>();

        // we read every object to know how many columns we have to create
        IColumn<?> column;
        for (int i = 0; i < jsonArray.size(); i++) {
            final JsonObject obj = (JsonObject) jsonArray.get(i);
            for (final Entry<String, JsonElement> entry : obj.entrySet()) {
                column = map.get(entry.getKey());
                Class<?> newColumnType = getJsonElemType(entry.getValue());

                if (column == null) {
                    // add new column
                    column = myData.addColumn(newColumnType, entry.getKey());
                }
                else if (!column.getKind().equals(String.class) && newColumnType.equals(String.class)) {
                    // if an existing column is expected to be double but it becomes a string, the column
                    // is replaced by a string column
                    myData.remove(column);
                    column = myData.addColumn(newColumnType, entry.getKey());
                }

                // Storing the column again keeps the map pointing at any replacement column.
                map.put(entry.getKey(), column);
            }
        }

        return map;
    }

    /**
     * Classifies by the text form, so the string "42" and the number 42 both count as Double,
     * while true and false count as String.
     */
    private static Class<?> getJsonElemType(final JsonElement value) {
        Class<?> type = null;

        if (value != null) {
            try {
                final String valueAsString = value.getAsString();
                if (isNumeric(valueAsString)) {
                    type = Double.class;
                }
                else {
                    type = String.class;
                }
            }
            catch (Exception e) {
                // An element without a single string form is rejected as an unsupported type.
                throw new IllegalArgumentException("Column type not supported!");
            }

        }

        return type;
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including "NaN" and "1e3"; the parser
     * ignores surrounding spaces.
     */
    private static boolean isNumeric(final String valueAsString) {
        boolean result = true;
        try {
            Double.parseDouble(valueAsString);
        }
        catch (NumberFormatException e) {
            result = false;
        }

        return result;

    }

}
