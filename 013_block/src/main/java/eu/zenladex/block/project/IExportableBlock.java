package eu.zenladex.block.project;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A block whose data can be exported, as one or more modules, into another project directory (see
 * the export and "save as" of a project). A module is identified by a key; when two blocks offer
 * the same key, the block with the higher priority exports it. A key that starts with another key
 * is a sub-module of it.
 */
public interface IExportableBlock {

	/**
	 * @return the keys of the modules of the block
	 */
	Iterable<String> getModuleKeys();

	/**
	 * @return the name of the module, for the user
	 */
	String getModuleName(String blockKey);

	/**
	 * @return <code>true</code> if the module is selected for export at first
	 */
	boolean isExportableByDefault(String blockKey);

	/**
	 * @return the priority of the block among the blocks offering the same module key
	 */
	int getBlockPriority();

	/**
	 * @return whether the block can be exported now, and otherwise why
	 */
	IExportableStatus isBlockExportableCurrently();

	/**
	 * Writes the module into <code>destinationBaseDir</code>, at the same relative paths as in the
	 * project directory.
	 *
	 * @throws IOException
	 *           if the module cannot be written
	 */
	void export(String blockKey, File destinationBaseDir, IProgressMonitor monitor) throws IOException;

	/**
	 * Whether a block can be exported, with the cause when it cannot.
	 */
	interface IExportableStatus {

		/** @return <code>true</code> if the block can be exported */
		boolean isExportable();

		/** @return why the block cannot be exported (<code>null</code> if it can) */
		String getCause();

		/** The status of an exportable block. */
		IExportableStatus EXPORTABLE = new IExportableStatus() {
			// One shared instance; compare statuses by isExportable, not by identity.
			@Override
			public boolean isExportable() {
				return true;
			}

			@Override
			public String getCause() {
				// A null cause is what marks the exportable status, as getCause states.
				return null;
			}
		};

		/**
		 * @return the status of a block that cannot be exported for the given cause
		 */
		static IExportableStatus notExportable(final String cause) {
			// A new object on each call, without equals, so compare statuses by isExportable. The
			// cause is kept as given, so a null cause is possible even though the block is not
			// exportable.
			return new IExportableStatus() {
				@Override
				public boolean isExportable() {
					return false;
				}

				@Override
				public String getCause() {
					return cause;
				}
			};
		}
	}
}
