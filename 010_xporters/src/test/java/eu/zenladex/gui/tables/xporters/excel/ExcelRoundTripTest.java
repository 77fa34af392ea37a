/*
 * Writes tables with ExcelWriter and reads them with ExcelReader, which is set up with a source
 * path, a sheet name, optionally a first row, and a header flag. The round trip runs for both
 * .xlsx and .xls. Further tests cover text that reads as numbers, blank cells for null numbers, a
 * row that starts in a later column, and files that are not Excel. One test writes its workbook
 * directly with Apache POI so that the reader meets a row whose cells start further right. A
 * stand-alone extension registry is installed once before all tests.
 */
package eu.zenladex.gui.tables.xporters.excel;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.kind;
import static eu.zenladex.gui.tables.xporters.TableInfos.names;
import static eu.zenladex.gui.tables.xporters.TableInfos.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.xporters.TableInfos;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Excel export then import (.xlsx and .xls): ExcelWriter as the Excel exporter uses it, ExcelReader
 * set up as the Excel importer sets it (source, sheet, first row, headers).
 */
class ExcelRoundTripTest {

	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	@TempDir
	Path dir;

	@ParameterizedTest
	@ValueSource(strings = { "out.xlsx", "out.xls" })
	void writtenTableIsReadBack(String fileName) {
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<String> name = data.addColumn(String.class, "name");
		for (int i = 0; i < 3; i++) {
			final Row r = data.addRow();
			data.put(r, x, i + 0.5);
			data.put(r, name, "n" + i);
		}
		// The table info's name, "Sheet A", is the sheet the reader is then told to open.
		final ITableInfo table = GuiTables.createTableInfo(data.addView("View"), "Sheet A", null);
		final File file = new File(dir.toFile(), fileName);
		assertTrue(new ExcelWriter(file).write(table));

		final ExcelReader reader = new ExcelReader();
		reader.setSource(file.getPath());
		reader.setSheet("Sheet A");
		// Reading from row 0 with headers on makes the first row the column names, so the three
		// data rows follow it.
		reader.setReadFrom(0);
		reader.setHeaders(true);
		final ITableInfo t = reader.read();
		assertEquals("Sheet A", t.getName());
		assertEquals(List.of("x", "name"), names(t));
		assertEquals(3, rows(t));
		assertEquals(Double.class, kind(t, "x"));
		// Row 2 was written as 2 + 0.5.
		assertEquals(2.5, cell(t, 2, "x"));
		assertEquals("n1", cell(t, 1, "name"));
	}

	@Test
	void numericTextColumnIsReadBackAsNumbers() {
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<String> y = data.addColumn(String.class, "y");
		// The values go in as strings in a String column.
		for (final String v : new String[] { "2.5", "4.5" }) {
			data.put(data.addRow(), y, v);
		}
		final File file = new File(dir.toFile(), "text.xlsx");
		assertTrue(new ExcelWriter(file).write(GuiTables.createTableInfo(data.addView("View"), "S", null)));

		final ExcelReader reader = new ExcelReader();
		reader.setSource(file.getPath());
		reader.setSheet("S");
		reader.setHeaders(true);
		final ITableInfo t = reader.read();
		// The column comes back as Double, so text cells holding numbers are read as numbers.
		assertEquals(Double.class, kind(t, "y"));
		assertEquals(4.5, cell(t, 1, "y"));
	}

	@Test
	void nullNumbersAreWrittenAsBlankCells() {
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<Integer> n = data.addColumn(Integer.class, "n");
		// Each row fills only one of the two columns; the other cell stays null.
		data.put(data.addRow(), x, 1.5);
		data.put(data.addRow(), n, 2);
		final File file = new File(dir.toFile(), "nulls.xlsx");
		assertTrue(new ExcelWriter(file).write(GuiTables.createTableInfo(data.addView("View"), "S", null)));

		final ExcelReader reader = new ExcelReader();
		reader.setSource(file.getPath());
		reader.setSheet("S");
		reader.setHeaders(true);
		final ITableInfo t = reader.read();
		assertEquals(1.5, cell(t, 0, "x"));
		// The null x of row 1 must come back as null, not as zero.
		assertNull(cell(t, 1, "x"));
		// The boxed int 2 only equals an Integer, so the n column is expected back with Integer
		// values.
		assertEquals(2, cell(t, 1, "n"));
	}

	@Test
	void rowStartingLaterKeepsItsColumn() throws IOException {
		final File file = new File(dir.toFile(), "ragged.xlsx");
		// Row 0 fills columns 0 and 1; row 1 has a cell only in column 2.
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			final Sheet s = wb.createSheet("S");
			final org.apache.poi.ss.usermodel.Row r0 = s.createRow(0);
			r0.createCell(0).setCellValue(1);
			r0.createCell(1).setCellValue(2);
			s.createRow(1).createCell(2).setCellValue(3);
			wb.write(out);
		}
		final ExcelReader reader = new ExcelReader();
		reader.setSource(file.getPath());
		reader.setSheet("S");
		// setHeaders is not called here, and the test expects the letter names A, B and C for the
		// three columns.
		final ITableInfo t = reader.read();
		assertEquals(List.of("A", "B", "C"), names(t));
		assertNull(cell(t, 1, "A"));
		// Row 1's missing A cell reads as null, and its C cell holds 3, expected as an Integer.
		assertEquals(3, cell(t, 1, "C"));
	}

	@Test
	void emptyOrNonExcelFileIsRefused() throws IOException {
		final File empty = Files.createFile(dir.resolve("empty.xlsx")).toFile();
		// A zero-byte file named .xlsx is refused by setSource itself, before any read.
		assertThrows(IllegalArgumentException.class, () -> new ExcelReader().setSource(empty.getPath()));
		// Comma-separated text under an .xls name is refused as well, so the extension alone does
		// not get a file accepted.
		final File text = Files.write(dir.resolve("text.xls"), "a,b\n".getBytes()).toFile();
		assertThrows(IllegalArgumentException.class, () -> new ExcelReader().setSource(text.getPath()));
	}
}
