/*
 * Exports a table view to a single-sheet Excel file. write builds a new workbook in memory and has
 * createHeader put the column names in row 0. It then fills one row per view row from row 1,
 * choosing how to store each cell by the column's declared Java kind. Timestamps become Excel
 * serial numbers through getExcelDate and get a per-column date style. The workbook is written to
 * the destination only at the end.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.collect.Maps;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableWriter;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.DateFormatConverter;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Writes data to Excel (*.xls or *.xlsx) files. */
class ExcelWriter implements ITableWriter {
	private final File destination;
	
	public ExcelWriter(File destination) {
		this.destination = destination;
	}
	
	public String getWriterName() {
		return ExcelWriter.class.getSimpleName();
	}
	
	@Override public boolean write(ITableInfo table) {
		IView tView = table.getTableView();

		Workbook eBook;
		// Only a name ending in lowercase .xls gets the binary format; any other name, including
		// .xlsx, gets the XML format.
		if(destination.getName().endsWith(".xls")) {
			eBook = new HSSFWorkbook();
		}
		else {
			eBook = new XSSFWorkbook();
		}
	
		Sheet            eSheet     = eBook.createSheet(table.getName());
		DataFormat       eFormats   = eBook.createDataFormat();
		// Caches one CellStyle per timestamp column, so all cells of that column share a single
		// style rather than creating one per cell.
		Map<IColumn<?>, CellStyle> eStyles    = Maps.newHashMap();
		
		// Locale used to translate each column's date pattern into an Excel format code.
		Locale           locale     = Locale.getDefault(Locale.Category.FORMAT);
		// Column names (headers)
		createHeader(tView, eSheet);
		
		// Data
		int rowIdx = 1;
		for(Row tRow : tView.getRows()) {
			org.apache.poi.ss.usermodel.Row eRow = eSheet.createRow(rowIdx++);
			
			int colIdx = 0;
			for(IColumn<?> tCol : tView.getColumns()) {
				Cell eCell = eRow.createCell(colIdx++);
				
				Class<?> tKind = tCol.getKind();

				if(tKind == Boolean.class || tKind == boolean.class) {
					@SuppressWarnings("unchecked")
					IColumn<Boolean> bCol = (IColumn<Boolean>)tCol;
					Boolean bVal = bCol.get(tRow);
					if(bVal != null) eCell.setCellValue(bVal);
				}
				else
				if(tKind == Integer.class || tKind == int.class) {
					@SuppressWarnings("unchecked")
					IColumn<Integer> iCol = (IColumn<Integer>)tCol;
					// A null Integer, Double or Boolean value leaves the cell blank, as does a null
					// String.
					Integer iVal = iCol.get(tRow);
					if(iVal != null) eCell.setCellValue(iVal);
				}
				else
				if(tKind == Double.class || tKind == double.class) {
					@SuppressWarnings("unchecked")
					IColumn<Double> dCol = (IColumn<Double>)tCol;
					Double dVal = dCol.get(tRow);
					if(dVal != null) eCell.setCellValue(dVal);
				}
				else
				if(tKind == String.class) {
					@SuppressWarnings("unchecked")
					IColumn<String> sCol = (IColumn<String>)tCol;
					eCell.setCellValue(sCol.get(tRow));
				}
				else 
				if(Timestamp.class.isAssignableFrom(tKind)) {
					// A null timestamp leaves the cell without a value, but the column's date
					// style is still applied.
					Timestamp ts = (Timestamp)tCol.get(tRow);
					Optional.ofNullable(ts)
					.map(ExcelWriter::getExcelDate)
					.ifPresent(eCell::setCellValue);
					tCol.getFormat().ifPresent(format -> {
						eCell.setCellStyle(eStyles.computeIfAbsent(tCol, col -> {
							CellStyle eStyle = eBook.createCellStyle();
							String eFormat = DateFormatConverter.convert(locale, format.getPattern());
							eStyle.setDataFormat(eFormats.getFormat(eFormat));
							return eStyle;
						}));
					});
				}
				else {
					// Columns of any other kind are reported, their cells are left blank, and the
					// export continues.
					ErrorReport.report("Invalid column type: " + tKind);
				}
			}
		}

		try(FileOutputStream fos = new FileOutputStream(destination);) {
			eBook.write(fos);
		}
		catch(Exception ex) {
			// Any failure while writing the file is reported and makes write return false instead
			// of throwing.
			ErrorReport.report(ex);
			return false;
		}
		
		return true;
	}
	
	private static double getExcelDate(Timestamp ts) {
		Date javaDate = ts.toJavaDate();
		if(ts instanceof Time) {
			// Time-only values: move the date to the year 1900 and keep
			// only the fractional (time) part of the Excel date.
			Calendar cal = new Calendar.Builder().setInstant(javaDate).build();
			// Example: 14:30 gives a serial number whose fraction is 14.5/24, about 0.6042, and
			// only that fraction is returned; moving the year to 1900 keeps the date inside
			// Excel's date range.
			cal.set(Calendar.YEAR, 1900);
			double   eDate = DateUtil.getExcelDate(cal.getTime());
			double   time = eDate - Math.floor(eDate);
			return   time;
		}
		else {
			return DateUtil.getExcelDate(javaDate);
		}
	}
	
	private static void createHeader(IView eView, Sheet eSheet) {
		// Column names (headers)
		org.apache.poi.ss.usermodel.Row eHeader = eSheet.createRow(0);
		int colIdx = 0;
		for(IColumn<?> tCol : eView.getColumns()) {
			Cell eCell = eHeader.createCell(colIdx++);
			eCell.setCellValue(tCol.getName());
		}
	}

}
