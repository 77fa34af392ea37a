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

/** 
 * Table reader for ascii files, used to import numerical data.<br/>
 * Non numeric values are either escaped or read as zero.
 */
public class TabAsciiNumReader extends ModelObject implements ITableReader{
	private String source = null;
	private String lineSeparator = "\n";
	private String columnSeparator = "\t";
	private boolean headers = false;
	private int readFrom = 1;
	private boolean escapeEmpty = false;
	
	/**
	 * Object constructor
	 */
	public TabAsciiNumReader() {
		super();
	}
	
	/**
	 * Object constructor
	 * @param source Source file
	 * @param lineSeparator Line separator or delimiter
	 * @param columnSeparator Column separator or delimiter
	 * @param headers true if first line is considered header line
	 * @param readFrom Line number to read from
	 * @param escapeEmpty true if empty, null or wrong values should be escaped
	 */
	public TabAsciiNumReader(String source, String lineSeparator, String columnSeparator, boolean headers, int readFrom, boolean escapeEmpty) {
		super();
		this.source = source;
		this.lineSeparator = lineSeparator;
		this.columnSeparator = columnSeparator;
		this.headers = headers;
		this.readFrom = readFrom;
		this.escapeEmpty = escapeEmpty;
	}

	/**
	 * Returns source file
	 * @return source file
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets source file
	 * @param source Source file
	 */
	public void setSource(String source) {
		String oldSource = this.source;
		this.source = source;
		firePropertyChange("source", oldSource, source);
	}

	/**
	 * Returns line separator
	 * @return line separator
	 */
	public String getLineSeparator() {
		return lineSeparator;
	}

	/**
	 * Sets line separator or delimiter
	 * @param lineSeparator line separator or delimiter
	 */
	public void setLineSeparator(String lineSeparator) {
		String oldLineSeparator = this.lineSeparator;
		this.lineSeparator = lineSeparator;
		firePropertyChange("lineSeparator", oldLineSeparator, lineSeparator);
	}

	/**
	 * Returns column separator
	 * @return column separator
	 */
	public String getColumnSeparator() {
		return columnSeparator;
	}

	/**
	 * Sets column separator or delimiter
	 * @param columnSeparator column separator or delimiter
	 */
	public void setColumnSeparator(String columnSeparator) {
		String oldColumnSeparator = this.columnSeparator;
		this.columnSeparator = columnSeparator;
		firePropertyChange("columnSeparator", oldColumnSeparator, columnSeparator);
	}

	/**
	 * Returns true if first line is considered header line
	 * @return true if first line is considered header line
	 */
	public boolean isHeaders() {
		return headers;
	}

	/**
	 * Sets if first line should be considered header
	 * @param headers true if first line is considered header line
	 */
	public void setHeaders(boolean headers) {
		Boolean oldHeaders = this.headers;
		this.headers = headers;
		firePropertyChange("headers", oldHeaders, headers);
	}

	/**
	 * Gets line number to start reading from
	 * @return line number to start reading from
	 */
	public int getReadFrom() {
		return readFrom;
	}

	/**
	 * Sets line number to start reading from
	 * @param readFrom Line number to read from
	 */
	public void setReadFrom(int readFrom) {
		Integer oldReadFrom = this.readFrom;
		this.readFrom = readFrom;
		firePropertyChange("readFrom", oldReadFrom, readFrom);
	}

	/**
	 * Gets flag of positive empty or wrong values escaping
	 * @return true if empty, null or wrong values should be escaped
	 */
	public boolean isEscapeEmpty() {
		return escapeEmpty;
	}

	/**
	 * Sets flag of positive empty or wrong values escaping 
	 * @param escapeEmpty true if empty, null or wrong values should be escaped
	 */
	public void setEscapeEmpty(boolean escapeEmpty) {
		Boolean oldEscapeEmpty = this.escapeEmpty;
		this.escapeEmpty = escapeEmpty;
		firePropertyChange("escapeEmpty", oldEscapeEmpty, escapeEmpty);
	}

	/**
	 *  Reader name
	 */
	@Override
	public String getReaderName() {
		return TabAsciiNumReader.class.getSimpleName();
	}

	@Override
	public ITableInfo read() {		
		// An empty or null source fails fast here, before any file is opened; every later failure
		// is swallowed and shows up as a null return.
		if(Strings.isNullOrEmpty(source)) throw new IllegalStateException("'source' property is not set");

		ITableInfo myTable = null;
		try{
			FileInputStream finp = new FileInputStream(source);
			Reader sce = new BufferedReader(new InputStreamReader(finp, FileUtils.ENCODING));
			ArrayList<String> values = new ArrayList<String>();
			String tmpStr = "";
			int b;
			// A line ends where the whole lineSeparator string appears, so a separator of "\r\n"
			// splits once between rows.
			while((b=sce.read())!=-1){
				// ADD CHAR TO LINE STRING
				tmpStr+=(char)b;
				// LOOK FOR LINE SEPARATOR
				if(!lineSeparator.isEmpty() && tmpStr.endsWith(lineSeparator)) {
					// ADD LINE TO BUILDER
					values.add(tmpStr.substring(0, tmpStr.length()-lineSeparator.length()));
					tmpStr = "";
				}
			}
			// Text after the last separator is added as the final line.
			if(!tmpStr.isEmpty()) values.add(tmpStr);
			sce.close();
			finp.close();

			// BUILD TABLE
			ITable myTab = parseLines(values);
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
		// When no data lines remain, cols has no columns and cols[0] below throws, which read
		// turns into a null result.
		Double[][] cols = getColumns(values);

		// CREATE TABLE
		ITableDynamic myTable = Tables.createDynamic();
		ArrayList<String> others = new ArrayList<String>();
		for(int c=0; c<cols.length; c++){
			String cname = "column_" + (c+1);
			if(headers && names != null && c<names.length) cname = names[c];
			// Duplicate or repeated names are made unique against the names already added, so two
			// header cells both named "x" still give two columns.
			cname = JavaUtils.getUniqueProgressiveString(cname, others);
			IColumn<?> col = myTable.addColumn(Double.class, cname);
			others.add(col.getName());
		}
		List<IColumn<?>> tabCols = myTable.getColumns();
		int l = 0;
		int c = 0;
		// Every column holds one slot per data line, so cols[0].length is the row count.
		while(l<cols[0].length){
			Row row = myTable.addRow();
			for(IColumn<?> col : tabCols){
				// Escaped cells stay null and are left out of the row, though c still advances to
				// keep the column index in step.
				if(cols[c][l] == null) {
					c++;
					continue;
				}
				myTable.put(row, col, cols[c++][l]);				
			}
			l++;
			c = 0;
		}

		return myTable;
	}

	/**
	 * Returns columns of numeric values
	 * @param values input values
	 * @return columns of numeric values
	 */
	private Double[][] getColumns(ArrayList<String[]> values) {
		// LOOK FOR NUMBER OF COLUMNS
		int nCols = 0;
		// The widest line sets the column count; shorter lines read past their end and fall into
		// the catch below.
		for(int l=0; l<values.size(); l++) if(values.get(l).length>nCols)nCols=values.get(l).length;

		// GET COLUMNS VALUES
		Double[][] cols = new Double[nCols][values.size()];
		for(int c=0; c<nCols; c++){
			for(int l=0; l<values.size(); l++){
				try{
					String str = values.get(l)[c];
					// Cells that are missing, empty or not numeric throw here; without escapeEmpty
					// they become 0, with it they stay null.
					double v = Double.parseDouble(str);
					cols[c][l] = new Double(v);
				} catch(Exception exc){
					if(!escapeEmpty) cols[c][l] = new Double(0);
				}
			}
		}

		return cols;
	}
}
