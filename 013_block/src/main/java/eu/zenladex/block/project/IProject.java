package eu.zenladex.block.project;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.model.IModelObject;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An open project: a project file in a project directory, and the blocks created for it. The
 * project is dirty ({@value #PROPERTY_DIRTY} property) when it or one of its blocks holds unsaved
 * changes.
 */
public interface IProject extends IModelObject {

	/** Name of the dirty property. */
	String PROPERTY_DIRTY = "dirty";

	/** Name of the property holding the block ids, fired when blocks are added. */
	String PROPERTY_BLOCKS = "blocks";

	/**
	 * @return the project name: the name of the project file without its extension
	 */
	String getName();

	/**
	 * @return the project file
	 */
	File getProjectFile();

	/**
	 * @return the directory holding the project file and the files of the blocks
	 */
	File getProjectDirectory();

	/**
	 * @return the ids of the blocks of the project, in creation order
	 */
	ImmutableSet<String> getBlockIDs();

	/**
	 * @return the blocks of the project, in creation order
	 */
	ImmutableList<IProjectBlock> getBlocks();

	/**
	 * @return the names of the blocks of the project, for the user
	 */
	ImmutableList<String> getBlockNames();

	/**
	 * @return the block of the given type (its block id is the type name, or it is an instance of
	 *         the type)
	 * @throws BlockNotFoundException
	 *           if the project has no such block
	 */
	<T> T getBlock(Class<T> type) throws BlockNotFoundException;

	/**
	 * @return the block with the given id (or implementing the interface of that name)
	 * @throws BlockNotFoundException
	 *           if the project has no such block
	 */
	IProjectBlock getBlock(String blockId) throws BlockNotFoundException;

	/**
	 * Returns the block of the given type, creating it (and the blocks it needs) if the project has
	 * none.
	 *
	 * @throws BlockNotFoundException
	 *           if no block of that type is declared
	 * @throws BlockInitializationException
	 *           if the block cannot be created
	 * @throws CancelException
	 *           if the monitor is cancelled
	 */
	<T> T getOrCreateBlock(Class<T> type, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException;

	/**
	 * Adds the blocks with the given ids (and the blocks they need) that the project does not have
	 * yet. Nothing is added if one of the ids is not declared; if one block fails to be created, the
	 * blocks created by this call are removed again.
	 *
	 * @throws BlockNotFoundException
	 *           if one of the ids is not declared
	 * @throws BlockInitializationException
	 *           if a block cannot be created
	 * @throws CancelException
	 *           if the monitor is cancelled
	 */
	void createBlocks(Set<String> blockIDs, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException;

	/**
	 * Saves every block and writes the project file.
	 *
	 * @param realSave
	 *          <code>true</code> for a save asked by the user, which leaves the project clean;
	 *          <code>false</code> for an automated save, which leaves the dirty flags alone
	 * @throws SaveException
	 *           if a block or the project file cannot be saved
	 * @throws CancelException
	 *           if the monitor is cancelled
	 */
	void save(boolean realSave, IProgressMonitor monitor) throws SaveException, CancelException;

	/**
	 * @return <code>true</code> if the project or one of its blocks holds unsaved changes
	 */
	boolean isDirty();
}
