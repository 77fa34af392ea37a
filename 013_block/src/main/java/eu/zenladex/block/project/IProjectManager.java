package eu.zenladex.block.project;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.OpenException;
import eu.zenladex.block.internal.ProjectManager;
import eu.zenladex.utils.exceptions.CancelException;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates, opens and closes the project; at most one project is open at a time.
 * <p>
 * The manager lives in the application context (ApplicationContextUtil) as {@link IProjectManager}.
 * While a project is open the same context holds the {@link IProject}, the project directory as
 * {@value #PROJECT_LOCATION}, and each block under its block id (for blocks declared by an
 * interface, the interface name, so blocks and handlers can inject them by type). During the
 * creation of blocks, {@value #PROJECT_PROGRESS_MONITOR} holds the progress monitor of the running
 * operation. Blocks are created, told about added blocks and disposed in the UI thread when the
 * context offers a UISynchronize.
 */
public interface IProjectManager {

	/** Context name of the project directory (a {@link File}). */
	String PROJECT_LOCATION = "eu.zenladex.block.project.location";

	/** Context name of the progress monitor given to the blocks being created. */
	String PROJECT_PROGRESS_MONITOR = "eu.zenladex.block.project.progressMonitor";

	/**
	 * @return the project manager, put into the application context on first use
	 */
	static IProjectManager getInstance() {
		// Delegates to the single internal manager. Each call publishes it into the current
		// context: the application context once it is initialized, otherwise a context of the
		// manager's own. A call made after the application context appears therefore moves the
		// manager there. The context function answering injection requests returns the same
		// object, so injected and directly fetched managers are always one instance.
		return ProjectManager.getManager();
	}

	/**
	 * Creates a new empty project whose project file is <code>projectFile</code> (its directory is
	 * created if needed) and makes it the open project.
	 *
	 * @throws OpenException
	 *           if a project is already open, the file already exists or cannot be written
	 * @throws CancelException
	 *           if the monitor is cancelled
	 */
	IProject create(File projectFile, IProgressMonitor monitor) throws OpenException, CancelException;

	/**
	 * Opens the project of <code>projectFile</code>, recreating its blocks with their saved state,
	 * and makes it the open project. A project still open is closed first, but only once the file
	 * has been read: if the file is not a project, nothing changes.
	 *
	 * @throws OpenException
	 *           if the file is not a project (the message tells the user why)
	 * @throws BlockNotFoundException
	 *           if the project uses a block that is not installed
	 * @throws BlockInitializationException
	 *           if a block cannot be created
	 * @throws CancelException
	 *           if the monitor is cancelled or the open project cannot be closed
	 */
	IProject open(File projectFile, IProgressMonitor monitor)
			throws OpenException, BlockNotFoundException, BlockInitializationException, CancelException;

	/**
	 * @return the open project, or <code>null</code>
	 */
	IProject getProject();

	/**
	 * Closes the open project without saving it: its blocks are disposed and removed from the
	 * context. Does nothing if no project is open.
	 *
	 * @throws CancelException
	 *           if the project cannot be closed now because it is being saved
	 */
	void closeProject() throws CancelException;
}
