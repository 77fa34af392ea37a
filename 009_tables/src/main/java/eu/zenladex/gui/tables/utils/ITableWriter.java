package eu.zenladex.gui.tables.utils;

/**
 * Interface for object that will export the information in a particular format depending on its implementation
 * 
 */
public interface ITableWriter {
	/*
	 * Returns the name of the table writer
	 */
	public String getWriterName();

	/**
	 * Writes the information in the destination
	 * 
	 * @param destination
	 *            the destination object that contains information about where the information will be written
	 * @return true if it was successful, false otherwise
	 */
	public boolean write(ITableInfo destination);
}
