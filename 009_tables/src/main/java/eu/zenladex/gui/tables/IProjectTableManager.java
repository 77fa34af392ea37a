package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.project.IExportableBlock;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.TableFilter;

import java.io.File;
import java.util.Set;

/**
 * Model for the table gui
 *
 */
public interface IProjectTableManager extends IProjectBlock, IExportableBlock {

	/** Directory name for table files */
	String DIRECTORY_NAME = "TABLES";

	/** File extension for table files */
	String FILE_EXTENSION = ".tab";

	/**
	 * Create a new table with the given name
	 * 
	 * @param name
	 *            Name of the table to create
	 * @param tableData
	 *            Data to assign to the table
	 * 
	 * @return The created table
	 */
	public IGuiTable createNew(String name, ITable tableData);

	/**
	 * Retrieves the IDs of the available filter on tables in the platform.
	 * 
	 * @return
	 */
	Set<String> getTableFiltersIDs();

	/**
	 * Creates a filter for the input view. It links a filter to a view.
	 * 
	 * @param id
	 *            Filter ID. It Identifies the extension to use.
	 * @param view
	 *            View to filter.
	 * @return
	 */
	TableFilter createTableFilter(String id, IView view);

	/**
	 * Contains the root of the tree model used into tables part
	 * 
	 * @return The root element of the tree model
	 */
	IGuiGroup getRoot();

	/**
	 * Contains all the current existing tables
	 * 
	 * @return
	 */
	ImmutableSet<IGuiTable> getTables();

	/**
	 * Returns the requested table if available.
	 * 
	 * @param name
	 *            Must be a full qualified path
	 * @return table if available, otherwise null
	 */
	public IGuiTable getTable(String name);

	/**
	 * Removes the table specified by the input
	 * 
	 * @param table
	 *            Table to remove
	 * 
	 * @return True if the table has been removed
	 */
	boolean remove(IGuiTable table);

	/**
	 * Export the table data
	 * 
	 * @param input
	 *            Input file
	 * @param output
	 *            Output file
	 * @param table
	 *            Table to export
	 */
	void exportTable(IGuiTable table, File input, File output);
}
