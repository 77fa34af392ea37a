package eu.zenladex.gui.tables.utils;

/**
 * Interface for object that contains the information about tables going to be imported.
 * 
 */
public interface ITableReader {
	/*
	 * Returns the name of the table reader
	 */
	public String getReaderName();

	/**
	 * Returns a table information object that contains all the necessary properties to build a table
	 * 
	 * @return table information
	 */
	public ITableInfo read();
}
