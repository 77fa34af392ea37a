/*
 * Models an Excel import as bean properties: source file, sheet name, first row and header flag.
 * Each setter fires a named property change. setSource opens the workbook and clears the sheet,
 * and setSheet resolves the name to an ExcelSheet from that workbook. validate reports what is
 * missing, and read turns the chosen sheet into a dynamic table. Column types and names come from
 * the sheet before any rows are copied.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.ColumnType;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.beans.Transient;
import java.io.File;

public class ExcelReader extends ModelObject implements ITableReader, IValidationProvider {

    /**
     * Property names passed to firePropertyChange; the importer subscribes to SOURCE and SHEET by
     * these same constants.
     */
    final static String HEADERS = "headers";
    final static String READ_FROM = "readFrom";
    final static String SHEET = "sheet";
    final static String SOURCE = "source";
    
    private String source = null;
    private String sheet = null;
    private int readFrom = 0;
    private boolean headers = false;
    
    private ExcelWorkbook workbookObj;
    private ExcelSheet sheetObj;

    @Transient
    ExcelWorkbook getWorkbookObj() {
        return workbookObj;
    }

    @Transient
    ExcelSheet getSheetObj() {
        return sheetObj;
    }

    public ExcelReader() {
    }

    @Override
    public String getReaderName() {
        return ExcelReader.class.getSimpleName();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        try {
            // workbookObj is computed here!
            if (!Strings.isNullOrEmpty(source)) {
                // Only a non-empty name opens a workbook, and that happens before any field
                // changes.
                workbookObj = new ExcelWorkbook(new File(source));
            }
            String oldSource = this.source;
            this.source = source;
            firePropertyChange(SOURCE, oldSource, source);
            // A new source clears the sheet, which fires SHEET after SOURCE.
            setSheet(null);
        } catch (Exception e) {
            // Any failure in this block is replaced by IllegalArgumentException; when the workbook
            // cannot be opened, the fields keep their old values.
            throw new IllegalArgumentException("Invalid filename");
        }
    }

    public String getSheet() {
        return sheet;
    }

    public void setSheet(String sheet) {
        if (workbookObj != null) {
            // Matches by exact sheet name, and only when a workbook has been loaded.
            workbookObj.getSheets().stream().filter(s -> s.getName().equals(sheet)).findFirst().ifPresent(s -> sheetObj = s);
        }
        String oldSheet = this.sheet;
        this.sheet = sheet;
        firePropertyChange(SHEET, oldSheet, sheet);
    }


    public int getReadFrom() {
        return readFrom;
    }

    public void setReadFrom(int readFrom) {
        Integer oldReadFrom = this.readFrom;
        this.readFrom = readFrom;
        firePropertyChange(READ_FROM, oldReadFrom, readFrom);
    }


    public boolean isHeaders() {
        return headers;
    }

    public void setHeaders(boolean headers) {
        Boolean oldHeaders = this.headers;
        this.headers = headers;
        firePropertyChange(HEADERS, oldHeaders, headers);
    }


    @Override
    public Iterable<ValidationStatus> validate() {
        // Errors for a missing file or sheet; warnings for a sheet with no columns or a start row
        // at or past the row count, for example readFrom 10 on a 10-row sheet.
        return JavaUtils.notNull(ValidationStatus.createError(source == null, this, "Select an Excel File"),
                ValidationStatus.createError(sheet == null, this, "Select a sheet"),
                ValidationStatus.createWarning(sheet != null && sheetObj != null && sheetObj.getNumCols() <= 0, this, "The sheet seems empty"),
                ValidationStatus.createWarning(sheet != null && sheetObj != null && readFrom >= sheetObj.getNumRows(), this, "No valid row selected"));
    }

    @Override
    public ITableInfo read() {
        // The header row is skipped when headers is set: readFrom 2 with headers gives names from
        // row 2 and data from row 3.
        int firstDataRow = readFrom + (headers ? 1 : 0);
        ITableDynamic tableData = Tables.createDynamic();

        // build columns layout
        ColumnType[] cols = sheetObj.getColumnTypes(firstDataRow);
        for (int c = 0; c < cols.length; c++) {
            ColumnType col = cols[c];
            String colName;
            if (headers) {
                // Uses the header cell text, or "col" when that cell is absent, and passes along
                // the names added so far.
                String baseName = sheetObj.getCell(readFrom, c, String.class).orElse("col");
                colName = JavaUtils.getUniqueProgressiveString(baseName, tableData.getColumnNames());
            } else {
                colName = ExcelUtils.createColumnName(c);
            }
            IColumn<?> addedCol = tableData.addColumn(col.getKind(), colName);
            // Copies the column's format pattern only when the type has one and the new column has
            // a format.
            col.getFormatString().ifPresent(fs -> addedCol.getFormat().ifPresent(f -> f.setPattern(fs)));
        }
        // add rows of data
        for (int r = firstDataRow; r < sheetObj.getNumRows(); r++) {
            Row tableRow = tableData.addRow();
            int cellCol = 0;
            for (IColumn col : tableData.getColumns()) {
                // cellCol follows the column order used when the columns were added; absent cells
                // are left unset in the row.
                sheetObj.getCell(r, cellCol++, col.getKind()).ifPresent(v -> tableData.put(tableRow, col, v));
            }
        }
        // Wraps the data in a single view named "View", labelled with the sheet name and the
        // source path.
        return GuiTables.createTableInfo(tableData.addView("View"), sheet, source);
    }

}
