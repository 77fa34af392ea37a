/*
 * Reads one named numeric matrix from a .mat file into a dynamic table of Double columns and wraps
 * it as ITableInfo. The file path and matrix name come from the constructor or from setters that
 * fire property changes. read rejects either one if it is null or empty, and returns null if the
 * file cannot be opened, the array is not numeric or conversion fails.
 */
package eu.zenladex.gui.tables.xporters.matlab;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.io.MatFileReader;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLNumericArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.utils.MatTableFileFilter;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read a Matlab file and return its data as an ITableInfo object
 */
public class TabMatlabReader extends ModelObject implements ITableReader {
	/**
	 * Path of the .mat file to open.
	 */
	private String source = null;
	/**
	 * Name of the array inside the file to import.
	 */
	private String matrix = null;

	/**
	 * Default constructor, properties should be set before reading
	 */
	public TabMatlabReader () {
	}

	/**
	 * Constructor that includes (and sets) properties
	 */
	public TabMatlabReader(String source, String matrix) {
		this.source = source;
		this.matrix = matrix;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		String oldSource = this.source;
		this.source = source;
		firePropertyChange("source", oldSource, source);
	}

	/**
	 * @return the matrix name
	 */
	public String getMatrix () {
		return this.matrix;
	}

	/**
	 * @param matrix the matrix name to set
	 */
	public void setMatrix (String matrix) {
		String oldName = this.matrix;
		this.matrix = matrix;
		firePropertyChange("matrix", oldName, matrix);
	}

	/**
	 * @return the classname
	 */
	@Override
	public String getReaderName() {
		return TabMatlabReader.class.getSimpleName();
	}

	/**
	 * Read chosen Matlab file and build the selected table
	 * @return an ITableInfo object
	 * 
	 * @throws IllegalStateException if 'source' or 'matrix' property
	 *  		are not set before calling this method
	 */
	@Override
	public ITableInfo read() {
		if (Strings.isNullOrEmpty(source))
			throw new IllegalStateException("'source' property is not set");
		if (Strings.isNullOrEmpty(matrix))
			throw new IllegalStateException("'matrix' property is not set");

		ITableInfo myTable = null;
		MatFileReader reader = null;
		try {
			// The reader is given a filter built from the matrix name, unlike the no-argument
			// filter used when exploring a file.
			reader = new MatFileReader(source, new MatTableFileFilter(matrix));

		} catch (IOException e) {
			// An open failure is reported, and read returns the still-null table.
			ErrorReport.report(e);
            return myTable;
		}

		MLArray mlArray = reader.getMLArray(matrix );
		// Only numeric arrays are converted. For any other type, read returns null.
		if(mlArray instanceof MLNumericArray<?>) {
			try {
				MLNumericArray<?> matrixObject = (MLNumericArray<?>) mlArray;
				List<String> others = new ArrayList<>();
				IColumn<?> col;
				ITableDynamic myData;
				myData = Tables.createDynamic();
				String cname;
				for( int c=0; c<matrixObject.getCols(); c++ ) {
					cname = "column_" + Integer.toString(c+1);
					// Each generated name is checked against the names already added to others.
					cname = JavaUtils.getUniqueProgressiveString(cname, others);
					// Every column is typed Double, whatever numeric type the matrix stores.
					col = myData.addColumn(Double.class, cname);
					others.add(col.getName());
				}
				List<IColumn<?>> myCols = myData.getColumns();
				Row myRow;
				// c walks the columns of the current row in step with myCols and resets to 0 after
				// each row. For a 2-column matrix, row 1 reads (1,0) and then (1,1).
				int c=0;
				for( int l=0; l<matrixObject.getRows(); l++ ) {

					myRow = myData.addRow();
					for( IColumn<?> myCol: myCols ) {
						// Going through Number lets integer and byte elements convert to double as
						// well.
						myData.put(myRow, myCol, Double.valueOf(((Number) matrixObject.get( l, c++)).doubleValue()));
					}
					c=0;
				}
				// Wraps a view named "View" with the matrix name and the source path.
				myTable = GuiTables.createTableInfo(myData.addView("View"), matrix, source);
			} catch (Exception err) {
				// Errors during conversion are reported, and read returns null.
				ErrorReport.report(err);
			}
		}
		return myTable;
	}
}
