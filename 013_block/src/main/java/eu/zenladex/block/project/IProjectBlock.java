package eu.zenladex.block.project;

import eu.zenladex.block.IBlock;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICommand;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A block of a project. The project creates its blocks by injection into the project's context
 * (see {@link IProjectManager}): a block constructor may take the project location
 * (<code>@Named(IProjectManager.PROJECT_LOCATION) File</code>), the progress monitor of the running
 * operation (<code>@Named(IProjectManager.PROJECT_PROGRESS_MONITOR) IProgressMonitor</code>), the
 * {@link IProject}, the other blocks it needs (by their interface) and, when the project is opened
 * from a file, the state the block wrote at its last save ({@link ICommand}). A block with two
 * <code>@Inject</code> constructors, one with and one without the state, gets the first one when
 * the project is opened and the second one when the block is newly created.
 * <p>
 * A block is dirty when it holds changes that its next {@link #save} must write; the project
 * observes the {@value #PROPERTY_DIRTY} property of each block.
 */
public interface IProjectBlock extends IBlock, IModelObject {

	/** Name of the dirty property. */
	String PROPERTY_DIRTY = "dirty";

	/**
	 * @return <code>true</code> if the block holds changes that are not saved yet
	 */
	boolean isDirty();

	/**
	 * Saves the block: files of its own go into the project directory, and what it needs back at
	 * opening goes into <code>state</code>, which the project stores in the project file and hands
	 * to the block constructor at the next opening.
	 *
	 * @param realSave
	 *          <code>true</code> for a save asked by the user, <code>false</code> for an automated
	 *          one (auto-save), after which the block stays dirty
	 * @param state
	 *          empty command to fill with the block state
	 * @param monitor
	 *          progress monitor of the save
	 * @throws CancelException
	 *           if the monitor is cancelled
	 * @throws Exception
	 *           if the block cannot be saved
	 */
	void save(boolean realSave, ICommand state, IProgressMonitor monitor) throws Exception, CancelException;

	/**
	 * Called on every block of the project before new blocks are added to it.
	 */
	default void beforeAddingNewBlocks() {
		// nothing by default
	}

	/**
	 * Called on every block of the project, the new ones included, after blocks were added to it
	 * and after the blocks of an opened project were all created.
	 */
	default void afterAddingNewBlocks() {
		// nothing by default
	}

	/**
	 * Base implementation: a model object with a dirty flag and a disposable chain disposed with
	 * the block.
	 */
	abstract class Impl extends ModelObject implements IProjectBlock {

		/** Elements disposed together with the block. */
		protected final IDisposableChain chain = IDisposableChain.newInstance();

		/**
		 * Volatile so that isDirty, which takes no lock, sees the latest value from any thread.
		 */
		private volatile boolean dirty;

		@Override
		public boolean isDirty() {
			return dirty;
		}

		/**
		 * Sets the dirty flag and notifies the {@value IProjectBlock#PROPERTY_DIRTY} listeners when it
		 * changes.
		 */
		protected void setDirty(boolean dirty) {
			final boolean old;
			// Read and write are under one lock, so concurrent calls each get the value that their
			// own write replaced.
			synchronized (this) {
				old = this.dirty;
				this.dirty = dirty;
			}
			// Fired outside the lock, so listeners never run while holding this block's monitor;
			// with concurrent calls, the events may arrive in a different order than the writes.
			firePropertyChange(PROPERTY_DIRTY, old, dirty);
		}

		@Override
		public void dispose() {
			// Disposing only the chain; a subclass that overrides this must call it, or the
			// elements of the chain are never disposed.
			chain.dispose();
		}
	}

	/**
	 * A block that keeps temporary data in directories of the project, which the user may delete
	 * to free disk space (the project cleaner lists them).
	 */
	interface WithTempDirs extends IProjectBlock {

		/**
		 * @return the groups of temporary directories of this block
		 */
		Collection<TempProjectDirsContainer> getTempProjectDirs();

		/**
		 * A named group of temporary directories.
		 */
		interface TempProjectDirsContainer {

			/** @return the name shown to the user */
			String getName();

			/** @return the directories of the group */
			Collection<File> getDirs();

			/**
			 * @return <code>true</code> if the directories may be deleted without loss that matters
			 *         to the user, so the cleaner proposes them first
			 */
			boolean isDeleteByDefault();
		}
	}
}
