package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableList;

import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.IMetadataIndexer;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.utils.model.GuiElementProvider;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.IElementObservable;
import eu.zenladex.utils.tabdata.ITable;

import java.util.Optional;
import java.util.Set;

/**
 * Top level element bound to project file system, which model is the
 * {@link IGuiGroup} collecting a tree like structure that describe our table
 * used into GUI.
 *
 */
public interface ITableManager extends IProjectBlock, IGuiGroup,
		IElementObservable<IGuiTable>, GuiElementProvider<IGuiTable> {

	/**
	 * Contains a general and live view to all rows given to create the
	 * synchronization of all tables.
	 * 
	 * @return
	 */
	RowsSynchronizationReference getSynchronizationReference();

	/**
	 * Returns the index helping to perform optimized search of rows in all the
	 * tables managed.
	 * 
	 * @return
	 */
	IMetadataIndex getIndex();

	/**
	 * Returns the indexer of the table metadata.
	 * 
	 * @return
	 */
	IMetadataIndexer getIndexer();

	/**
	 * Register a root element that can provide tables.
	 * 
	 * @param element
	 */
	void registerTableProvider(IGuiGroup element);

	/**
	 * The children are the registered table provider roots, each added through
	 * registerTableProvider.
	 */
	@Override
	ImmutableList<IGuiGroup> getChildren();

	/**
	 * Creates a shallow and not synchronized copy of all nested tables.
	 * 
	 * @return
	 */
	Set<IGuiTable> getTables();

	/**
	 * Convenience method to get a table by full qualified name.
	 * 
	 * @param name
	 * @return
	 */
	IGuiTable getTableByName(String name);

	/**
	 * Return the GuiTable associated to the input one
	 * 
	 * @param table
	 * @return
	 */
	Optional<IGuiTable> getGuiTable(ITable table);
}
