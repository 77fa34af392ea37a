/*
 * Wraps one sheet of a workbook for reading and previewing. The row and column counts are computed
 * once, when the object is built, and the formula evaluator is used wherever a value is read, so
 * formulas yield their results. getColumnTypes infers one type per column from a start row on, and
 * getCell converts a single cell to a requested Java type, returning an empty Optional when there
 * is nothing to read. createTableViewer builds a virtual SWT table that pulls sheet rows on demand
 * and shows each cell as formatted text.
 */
package eu.zenladex.gui.tables.xporters.excel;

import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.ColumnType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class ExcelSheet {
    private final ExcelWorkbook workbook;
    private final Sheet sheet;
    /**
     * Evaluates formula cells when values are read, both in getCell and in the preview labels.
     */
    private final FormulaEvaluator evaluator;
    private final int numRows;
    private final int numCols;

    ExcelSheet(ExcelWorkbook workbook, Sheet sheet, FormulaEvaluator evaluator) {
        super();
        this.workbook = workbook;
        this.sheet = sheet;
        this.evaluator = evaluator;
        
        // Computed once, so later changes to the underlying sheet are not reflected in these
        // counts.
        this.numRows = ExcelUtils.computeNumRows(evaluator, sheet);
        this.numCols = ExcelUtils.computeNumCols(evaluator, sheet);
    }

    public ExcelWorkbook getWorkbook() {
        return workbook;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public String getName() {
        return sheet.getSheetName();
    }

    public int getNumCols() {
        return numCols;
    }

    public int getNumRows() {
        return numRows;
    }

    // Determines the type of each column, looking at the rows from startRow on
    public ColumnType[] getColumnTypes(int startRow) {
        // One type per counted column, indexed from column 0.
        ColumnType[] ret = new ColumnType[numCols];
        for (int i = 0; i < numCols; i++) {
            ret[i] = getColumnType(i, startRow);
        }
        return ret;
    }

    private ColumnType getColumnType(int colNumber, int startRow) {
        ColumnType ret = ColumnType.Empty;
        // The end is offset by the sheet's first row: if the first row is 2 and numRows is 5, rows
        // up to 6 are scanned.
        int lastRow = sheet.getFirstRowNum() + numRows;
        for (int r = startRow; r < lastRow; r++) {
            Row row = sheet.getRow(r);
            if (row != null) {
                // Column indexes are absolute, so every row is read at the same column.
                Cell cell = row.getCell(colNumber);
                ColumnType cellType = ExcelUtils.getCellType(evaluator, cell);
                // Folds each cell's type into a running common type, starting from Empty; missing
                // rows are skipped.
                ret = ret.commonType(cellType);
                if (ret == ColumnType.String) {
                    // terminate search: already string!
                    return ColumnType.String;
                }
            }
        }
        if (ret == ColumnType.Empty) {
            // A column with no typed cells is read as text.
            ret = ColumnType.String;
        }
        return ret;
    }

    public Row getRow(int r) {
        return sheet.getRow(r);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCell(int r, int c, Class<T> type) {
        Row row = getRow(r);
        if (row == null) {
            return Optional.empty();
        }
        // Uses the same absolute column index as getColumnType, so the types and
        // values stay aligned.
        Cell cell = row.getCell(c);
        if (cell == null) {
            return Optional.empty();
        }
        // Evaluating gives the formula result for formula cells, not the formula text.
        CellValue value = evaluator.evaluate(cell);
        if (value == null) {
            return Optional.empty();
        }
        // For example, a text cell holding "12.5" read as Double gives 12.5; text that does not
        // parse gives an empty Optional.
        if (value.getCellType() == Cell.CELL_TYPE_STRING && Number.class.isAssignableFrom(type)) {
            // Numeric text is typed as a number by ExcelUtils.getCellType, so it is parsed here.
            Double number = JavaUtils.parseDouble(value.getStringValue());
            if (number == null) {
                return Optional.empty();
            }
            value = new CellValue(number);
        }
        if (type == Boolean.class || type == boolean.class) {
            return Optional.of((T) (Boolean) value.getBooleanValue());
        } else if (type == Integer.class || type == int.class) {
            // The cast truncates toward zero: 3.9 becomes 3 and -2.5 becomes -2.
            return Optional.of((T) (Integer) (int) value.getNumberValue());
        } else if (type == Double.class || type == double.class) {
            return Optional.of((T) (Double) value.getNumberValue());
        } else if (type == String.class) {
            String stringValue = value.getStringValue();
            if (stringValue == null) {
                // When the value has no string form, its formatted text is used instead.
                stringValue = value.formatAsString();
            }
            return Optional.ofNullable((T) stringValue);
        } else if (Timestamp.class.isAssignableFrom(type)) {
            // Reads the date from the raw cell, not from the evaluated value.
            Date date = cell.getDateCellValue();
            if (type == eu.zenladex.gui.types.Date.class) {
                // Formats the date with the type's default pattern and parses it back with the
                // same pattern to build the value.
                SimpleDateFormat formatter = new SimpleDateFormat(eu.zenladex.gui.types.Date.defaultDatetimeFormatString());
                return Optional.ofNullable(date).map(d -> (T) eu.zenladex.gui.types.Date.valueOf(formatter.format(d),
                        eu.zenladex.gui.types.Date.defaultDatetimeFormatString()));
            }
            if (type == Time.class) {
                SimpleDateFormat formatter = new SimpleDateFormat(Time.defaultTimeFormatString());
                return Optional.ofNullable(date).map(d -> (T) Time.valueOf(formatter.format(d),
                        Time.defaultTimeFormatString()));
            }
        }
        // Reached for any type not handled above, including Timestamp subtypes other than Date and
        // Time.
        ErrorReport.reportWithStack("Invalid type " + type);
        return Optional.empty();
    }

    public Table createTableViewer(Composite parent, int style) {

        // VIRTUAL lets the lazy provider fill items only as they become visible.
        TableViewer viewer = new TableViewer(parent, style | SWT.VIRTUAL);

        viewer.setContentProvider(new ILazyContentProvider() {
            @Override
            public void inputChanged(Viewer v, Object oldInput, Object newInput) {
                if (newInput == null) {
                    return;
                }
                // Only this sheet is accepted as input; the item count is numRows, and any other
                // input is reported as an error.
                if (newInput == sheet) {
                    viewer.setItemCount(numRows);
                } else {
                    ErrorReport.reportWithStack("Cannot change input!");
                }
            }

            @Override
            public void updateElement(int index) {
                // The item index is used directly as the sheet row number; an absent row arrives
                // as null and its labels fall back to the default text.
                viewer.replace(sheet.getRow(index), index);
            }

            @Override
            public void dispose() {
            }
        });

        int i = 0;
        for (i = 0; i < numCols; i++) {
            int colNumber = i;
            TableViewerColumn col = new TableViewerColumn(viewer, SWT.NONE);
            col.setLabelProvider(new ColumnLabelProvider() {
                @Override
                public String getText(Object element) {
                    if (element instanceof Row) {
                        // As in getCell, the column index here is absolute and not offset by the
                        // first cell of the row; a missing cell is read as blank.
                        Cell cell = ((Row) element).getCell(colNumber, Row.CREATE_NULL_AS_BLANK);
                        // A missing cell was created as blank above, so evaluation never receives
                        // null.
                        CellValue value = evaluator.evaluate(cell);
                        if (value == null) {
                            return "";
                        }
                        return value.formatAsString();
                    } else {
                        return super.getText(element);
                    }
                }
            });
            // Headers use the same naming as the reader's default column names, so the preview
            // matches an import without headers.
            col.getColumn().setText(ExcelUtils.createColumnName(i));
            col.getColumn().setWidth(50);
            col.getColumn().setResizable(true);
            col.getColumn().setMoveable(false);
        }

        // Setting the input calls inputChanged, which sets the item count to numRows.
        viewer.setInput(sheet);

        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);

        return viewer.getTable();
    }

    @Override
    public String toString() {
        return getName();
    }

}
