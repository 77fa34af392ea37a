/*
 * Measures and classifies cell contents of an Apache POI sheet. getCellType evaluates a cell
 * through the caller's FormulaEvaluator and maps the result to a ColumnType. isEmpty,
 * computeNumRows and computeNumCols build on it, so a blank, empty-string or error value counts as
 * empty when sizing a sheet. Date-formatted numbers are split into date, time or date-time by
 * letters found in their format string.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.ColumnType;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/** Helper class which implements some DRY utility functions. */
class ExcelUtils {
	private ExcelUtils() {}

	/** Computes the number of columns in the given sheet. */
	static int computeNumCols(FormulaEvaluator evaluator, Sheet sheet) {
		// Holds the highest column index seen with a non-empty cell; because it starts at 0, a
		// sheet without data still reports one column.
		int max = 0;
		for(Row row : sheet) {
			int min    = row.getFirstCellNum();
			int last   = row.getLastCellNum();
			int width  = last - min;
			if(max > min + width) continue; // this row cannot extend the current maximum
			
			// Scans from the right so the first non-empty cell found is the row's rightmost; cells
			// at column index max or less are not checked, since they cannot raise the result.
			for(int i = min + width; i > max; --i) {
				Cell cell = row.getCell(i);
				ColumnType type = getCellType(evaluator, cell);
				if(type != ColumnType.Empty) {
					max = i; break;
				}
			}
		}
		return max + 1;
	}
	
	/** Computes the number of rows in the given sheet. */
	static int computeNumRows(FormulaEvaluator evaluator, Sheet sheet) {
		// Walks upward from the last physical row and stops at the first row with a non-empty
		// cell; missing rows come back as null and count as empty. Example: last index 9, rows 8
		// and 9 empty and row 7 with data gives 8; an all-empty sheet gives 0.
		int r = sheet.getLastRowNum();
		while(r >= 0) {
			Row row = sheet.getRow(r);
			if(isEmpty(evaluator, row) == false) break;
			--r;
		}
		return r + 1;
	}

	/** Derives the column type at the given cell. */
	static ColumnType getCellType(FormulaEvaluator evaluator, Cell cell) {
		Preconditions.checkNotNull(evaluator);
		// A null cell skips evaluation and counts as Empty; otherwise formulas are evaluated, so
		// the type follows the computed value, not the formula text.
		CellValue  cv = Optional.ofNullable(cell).map(c -> evaluator.evaluate(c)).orElse(null);
		if(cv == null) return ColumnType.Empty;
		int        tp = cv.getCellType();
		
		switch(tp) {
			case Cell.CELL_TYPE_BLANK: {
				return ColumnType.Empty;
			}
			case Cell.CELL_TYPE_NUMERIC: {
				if(DateUtil.isCellDateFormatted(cell)) {
					String format = cell.getCellStyle().getDataFormatString();
					if(isDateTime(format)) {
						return ColumnType.DateTime;
					}
					if(isDateOnly(format)) {
						return ColumnType.DateOnly;
					}
					if(isTimeOnly(format)) {
						return ColumnType.TimeOnly;
					}
					// Fallback for date formats that match neither token set, e.g. a bare mm,
					// since m is in neither token list.
					return ColumnType.DateTime;
				}
				double v = cv.getNumberValue();
				if(isInteger(v)) {
					return ColumnType.Integer;
				}
				else {
					return ColumnType.Double;
				}
			}
			case Cell.CELL_TYPE_STRING: {
				String v = cv.getStringValue();
				if(Strings.isNullOrEmpty(v)) {
					return ColumnType.Empty;
				}
				// Numeric text is typed like a number: "42" gives Integer, "4.2" gives Double, and
				// text that parses to no number stays String.
				Double d = JavaUtils.parseDouble(v);
				if(d == null) {
					return ColumnType.String;
				}
				if(isInteger(d)) {
					return ColumnType.Integer;
				}
				else {
					return ColumnType.Double;
				}
			}
			case Cell.CELL_TYPE_BOOLEAN: {
				return ColumnType.Boolean;
			}
			case Cell.CELL_TYPE_ERROR: {
				// error values are treated as empty cells
				return ColumnType.Empty;
			}
			default: {
				// we should NEVER reach this
				ErrorReport.report("Invalid cell type: " + tp);
				return ColumnType.Empty;
			}
		}
	}
	
	private static boolean isInteger(double v) {
		// True when truncating to int loses nothing, e.g. 3.0 but not 3.5.
		return (v - (int)v) == 0.0;
	}
	
	private static final String[]                DATE_TOKENS = new String[]{"d", "D", "y", "Y"};
	private static final String[]                TIME_TOKENS = new String[]{"h", "H", "s", "S"};
	/**
	 * A format has a time part if it contains h or s in either case, and a date part if it
	 * contains d or y; m is in neither list because it can mean month or minute.
	 */
	private static final Predicate<String> TIME_PREDICATE = format -> Arrays.stream(TIME_TOKENS).anyMatch(token -> format.contains(token));
	private static final Predicate<String> DATE_PREDICATE = format -> Arrays.stream(DATE_TOKENS).anyMatch(token -> format.contains(token));

	private static boolean isDateTime(String excelFormat) {
		return DATE_PREDICATE.and(TIME_PREDICATE).test(excelFormat);
	}

	private static boolean isDateOnly(String excelFormat) {
		return DATE_PREDICATE.and(TIME_PREDICATE.negate()).test(excelFormat);
	}

	private static boolean isTimeOnly(String excelFormat) {
		return TIME_PREDICATE.and(DATE_PREDICATE.negate()).test(excelFormat);
	}
		
	static boolean isEmpty(FormulaEvaluator evaluator, Row row) {
		if(row == null) return true;
		for(Cell cell : row) {
			ColumnType type = getCellType(evaluator, cell);
			if(type != ColumnType.Empty) return false;
		}
		return true;
	}
	
	public static String createColumnName(int colNumber) {
		final int A = 0x41;
		final int k = 21;
		return new StringBuilder(colNumber / k > 0 ? Character.toString((char)(A + colNumber / k)) : "").append(Character.toString((char)(A + colNumber % k))).toString();
	}

}
