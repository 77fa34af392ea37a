/*
 * Reads a delimited text file into a dynamic table whose columns all hold String values. read
 * collects the file into lines, and parseLines skips to the start line, optionally takes column
 * names from it, and splits each later line on the literal column separator. getColumns then
 * transposes the pieces into column arrays, which are copied row by row into the table. Any
 * exception during reading or parsing is swallowed, so read returns null instead of a table.
 */
package eu.zenladex.gui.tables.xporters.ascii;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TabAsciiTxtReader extends ModelObject implements ITableReader {
	private String source = null;
	private String lineSeparator = "\n";
	private String columnSeparator = "\t";
	private boolean headers = false;
	/**
	 * One-based line where reading starts; any value of 1 or less starts at the first line.
	 */
	private int readFrom = 1;
	
	public TabAsciiTxtReader() {
		super();
	}

	public TabAsciiTxtReader(String source, String lineSeparator, String columnSeparator, boolean headers, int readFrom) {
		super();
		this.source = source;
		this.lineSeparator = lineSeparator;
		this.columnSeparator = columnSeparator;
		this.headers = headers;
		this.readFrom = readFrom;
	}

	@Override
	public String getReaderName() {
		return TabAsciiTxtReader.class.getSimpleName();
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		String oldSource = this.source;
		this.source = source;
		firePropertyChange("source", oldSource, source);
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public void setLineSeparator(String lineSeparator) {
		String oldLineSeparator = this.lineSeparator;
		this.lineSeparator = lineSeparator;
		firePropertyChange("lineSeparator", oldLineSeparator, lineSeparator);
	}

	public String getColumnSeparator() {
		return columnSeparator;
	}

	public void setColumnSeparator(String columnSeparator) {
		String oldColumnSeparator = this.columnSeparator;
		this.columnSeparator = columnSeparator;
		firePropertyChange("columnSeparator", oldColumnSeparator, columnSeparator);
	}

	public boolean isHeaders() {
		return headers;
	}

	public void setHeaders(boolean headers) {
		Boolean oldHeaders = this.headers;
		this.headers = headers;
		firePropertyChange("headers", oldHeaders, headers);
	}

	public int getReadFrom() {
		return readFrom;
	}

	public void setReadFrom(int readFrom) {
		Integer oldReadFrom = this.readFrom;
		this.readFrom = readFrom;
		firePropertyChange("readFrom", oldReadFrom, readFrom);
	}

	/**
	 * Reads and parses provided source file.
	 */
	@Override
	public ITableInfo read() {		

		if(Strings.isNullOrEmpty(source)) throw new IllegalStateException("'source' property is not set");		

		ITableInfo myTable = null;
		ArrayList<String> lines;
		try{
			lines = new ArrayList<String>();
			FileInputStream finp = new FileInputStream(source);
			Reader sce = new BufferedReader(new InputStreamReader(finp, FileUtils.ENCODING));
			String tmpStr = "";
			int b;
			while((b=sce.read())!=-1){
				// A carriage return that is not part of the separator is dropped
				if(b == '\r' && lineSeparator.indexOf(b) == -1) continue;
				// ADD CHAR TO LINE STRING
				tmpStr+=(char)b;
				// LOOK FOR LINE SEPARATOR (the whole string, so "\r\n" splits once between rows)
				if(!lineSeparator.isEmpty() && tmpStr.endsWith(lineSeparator)) {
					// ADD LINE TO BUILDER
					lines.add(tmpStr.substring(0, tmpStr.length()-lineSeparator.length()));
					tmpStr = "";
				}
			}
			// A file that ends with the separator adds no trailing empty line, since tmpStr is
			// empty at that point.
			if(!tmpStr.isEmpty()) lines.add(tmpStr);
			sce.close();
			finp.close();

			// BUILD TABLE
			ITable myTab = parseLines(lines);
			if(myTab != null){
				String sName = new File(source).getName();
				myTable = GuiTables.createTableInfo(myTab.addView("View"), sName, source);
			}

		} catch(Exception exc){};

		return myTable;		
	}

	/**
	 * Parses input lines and returns defined table.
	 * @param lines ArrayList of Strings
	 * @return defined table
	 */
	private ITableDynamic parseLines(ArrayList<String> lines) {

		ArrayList<String[]> values = new ArrayList<String[]>();
		String[] names = null;
		int startFrom = 0;
		// The separator is literal text, compiled once for every line.
		Pattern separator = Pattern.compile(columnSeparator, Pattern.LITERAL);

		// LOOK FOR HEADERS
		if(readFrom>1) startFrom += readFrom-1;
		// With readFrom 3 and headers on, the line at index 2 gives the names and the data starts
		// at index 3. A start past the last line throws, and read then returns null.
		if(headers){
			// NAMES EXTRACTION
			names = separator.split(lines.get(startFrom));
			startFrom++;
		}

		// GET CORRESPONDING COLUMNS
		String[] tkns;
		for(int l=startFrom; l<lines.size(); l++) {
			// SPLIT LINE HERE
			tkns = separator.split(lines.get(l));
			values.add(tkns);
		}
		String[][] cols = getColumns(values);

		// CREATE NEW TABLE
		ITableDynamic myTable = Tables.createDynamic();
		ArrayList<String> others = new ArrayList<String>();
		for(int c=0; c<cols.length; c++){
			String cname = "column_" + (c+1);
			// Header names are used only for the columns they cover, so extra columns keep the
			// column_N default. Each name is passed through JavaUtils.getUniqueProgressiveString
			// with the names already added.
			if(headers && names != null && c<names.length) cname = names[c];
			cname = JavaUtils.getUniqueProgressiveString(cname, others);
			IColumn<?> col = myTable.addColumn(String.class, cname);
			others.add(col.getName());
		}
		List<IColumn<?>> tabCols = myTable.getColumns();
		int l = 0;
		int c = 0;
		// The row count is taken from the first column. If no data lines remain, cols has no
		// columns, so indexing it throws and read returns null.
		while(l<cols[0].length){
			Row row = myTable.addRow();
			for(IColumn<?> col : tabCols){
				// Table columns were added in the same order as cols, so c indexes the matching
				// column array.
				myTable.put(row, col, cols[c++][l]);				
			}
			l++;
			c = 0;
		}

		return myTable;
	}

	/**
	 * Returns columns of Strings.
	 * @param values Input values
	 * @return columns of Strings
	 */
	private static String[][] getColumns(ArrayList<String[]> values) {
		// LOOK FOR NUMBER OF COLUMNS
		int nCols = 0;
		// The widest row sets the column count, so a single row with extra separators adds columns
		// to the whole table.
		for(int l=0; l<values.size(); l++) if(values.get(l).length>nCols)nCols=values.get(l).length;

		// GET COLUMNS VALUES
		String[][] cols = new String[nCols][values.size()];
		String[] line;
		// Rows are transposed so that cols[c][l] is field c of data line l. Fields missing from
		// shorter rows stay null.
		for(int l=0; l<values.size(); l++){
			line = values.get(l);
			for(int c=0; c<line.length; c++){
				cols[c][l] = line[c];
			}
		}
		
		return cols;
	}
}
