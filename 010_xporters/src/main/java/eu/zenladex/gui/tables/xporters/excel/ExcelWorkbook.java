/*
 * Loads a spreadsheet file into a POI Workbook and wraps each of its sheets, in workbook order, as
 * an ExcelSheet. One FormulaEvaluator is created per workbook and passed to every sheet, so all
 * sheets share it.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class ExcelWorkbook {
	
	private final File file;
	private final Workbook workbook;
	private final FormulaEvaluator evaluator;
	private final ImmutableList<ExcelSheet> sheets;

	public ExcelWorkbook(File file) throws InvalidFormatException, IOException {
		this.file = file;

		try(FileInputStream fis = new FileInputStream(file)) {
			// WorkbookFactory chooses the .xls or .xlsx reader from the stream content, not from
			// the file name.
			this.workbook   = WorkbookFactory.create(fis);
			// The evaluator must exist before the sheet loop, because each ExcelSheet receives it.
			this.evaluator  = workbook.getCreationHelper().createFormulaEvaluator();
		}

		int n = workbook.getNumberOfSheets();
		ImmutableList.Builder<ExcelSheet> builder = ImmutableList.builder();

		for(int i = 0; i < n; ++i) {
			Sheet s = workbook.getSheetAt(i);
			builder.add(new ExcelSheet(this, s, evaluator));
		}
		this.sheets = builder.build();
	}
	
	public File getFile() {
		return file;
	}

	public List<ExcelSheet> getSheets() {
		return sheets;
	}
}
