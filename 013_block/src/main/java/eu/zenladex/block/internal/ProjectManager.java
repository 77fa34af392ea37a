package eu.zenladex.block.internal;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.OpenException;
import eu.zenladex.block.platform.IPlatformBlockRegistry;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.exceptions.CancelException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * The project manager. It works in the application context of ApplicationContextUtil; without one
 * (plain class path) it uses a context of its own.
 */
public final class ProjectManager implements IProjectManager {

	private static final ProjectManager INSTANCE = new ProjectManager();

	private volatile Project project;

	/**
	 * Guards the context fields; separate from the lock of the project operations so that looking
	 * up the manager never waits for an opening (whose blocks may run in the UI thread).
	 */
	private final Object contextLock = new Object();

	/** Context used when there is no application context. */
	private IEclipseContext ownContext;

	/** Context into which the manager was put. */
	private IEclipseContext publishedIn;

	private ProjectManager() {
	}

	/**
	 * @return the manager, put into the context as {@link IProjectManager} if it is not there yet
	 */
	public static IProjectManager getManager() {
		// Published on every call, not only the first: if the application context is set up after
		// an earlier call, the manager moves into it.
		INSTANCE.publish();
		return INSTANCE;
	}

	private void publish() {
		synchronized (contextLock) {
			final IEclipseContext context = getContext();
			// Identity check, so the manager is set again only when the context changed, such as
			// from the own context to the application context.
			if (publishedIn != context) {
				context.set(IProjectManager.class, this);
				publishedIn = context;
			}
		}
	}

	/**
	 * @return the context holding the manager, the project and its blocks
	 */
	public IEclipseContext getContext() {
		if (ApplicationContextUtil.isInitialized()) {
			return ApplicationContextUtil.getApplicationContext();
		}
		synchronized (contextLock) {
			if (ownContext == null) {
				ownContext = EclipseContextFactory.create("Projects");
			}
			return ownContext;
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public synchronized IProject create(File projectFile, IProgressMonitor monitor) throws OpenException, CancelException {
		final SubMonitor sub = SubMonitor.convert(monitor, "Creating the project", 1);
		if (sub.isCanceled()) {
			throw new CancelException();
		}
		if (project != null) {
			throw new OpenException("The project " + project.getName() + " is open: close it before creating a new project.");
		}
		// Absolute first, so getParentFile is not null for a bare name such as "p.prj".
		final File file = projectFile.getAbsoluteFile();
		if (file.exists()) {
			throw new OpenException("The file " + file + " already exists.");
		}
		final File directory = file.getParentFile();
		// The result of mkdirs is ignored; the check below covers both a directory that already
		// existed and one just made.
		directory.mkdirs();
		if (!directory.isDirectory()) {
			throw new OpenException("The directory " + directory + " cannot be created.");
		}
		try {
			ProjectFile.write(file, Collections.emptyList(), Collections.emptyMap());
		} catch (final IOException e) {
			throw new OpenException("The project file " + file + " cannot be written: " + e.getMessage(), e);
		}
		final Project created = new Project(file, getContext(), IPlatformBlockRegistry.getInstance());
		install(created);
		sub.worked(1);
		return created;
	}

	@Override
	public synchronized IProject open(File projectFile, IProgressMonitor monitor)
			throws OpenException, BlockNotFoundException, BlockInitializationException, CancelException {
		final File file = projectFile.getAbsoluteFile();
		final SubMonitor sub = SubMonitor.convert(monitor, "Opening the project " + file.getName(), 10);
		// read and check everything before the open project is touched
		final ProjectFile content = ProjectFile.read(file);
		final IPlatformBlockRegistry registry = IPlatformBlockRegistry.getInstance();
		// Loading each class throws BlockNotFoundException for an unknown id while the open
		// project is still untouched.
		for (final String id : content.getBlockIDs()) {
			registry.getBlockClass(id);
		}
		if (sub.isCanceled()) {
			throw new CancelException();
		}
		sub.worked(1);
		// May throw CancelException while the project is being saved; then nothing of the new
		// project is installed.
		closeProject();
		final Project opened = new Project(file, getContext(), registry);
		// Installed before the blocks are opened so that they can inject the IProject and the
		// project location from the context.
		install(opened);
		// The flag rolls back on any failure, unchecked ones included, without catching and
		// rethrowing the checked ones.
		boolean done = false;
		try {
			opened.openBlocks(content.getBlockIDs(), content.getStates(), sub.newChild(9));
			done = true;
		} finally {
			if (!done) {
				try {
					opened.close();
				} finally {
					// In a finally so that the context is cleared even when closing the
					// half-opened project fails.
					uninstall();
				}
			}
		}
		return opened;
	}

	@Override
	public synchronized void closeProject() throws CancelException {
		final Project current = project;
		if (current == null) {
			return;
		}
		current.close();
		uninstall();
	}

	private void install(Project p) {
		final IEclipseContext context = getContext();
		// Location first and IProject last, so whatever reacts to the IProject finds the location
		// already set; uninstall removes them in reverse order.
		context.set(PROJECT_LOCATION, p.getProjectDirectory());
		project = p;
		context.set(IProject.class, p);
	}

	private void uninstall() {
		final IEclipseContext context = getContext();
		project = null;
		context.remove(IProject.class);
		context.remove(PROJECT_LOCATION);
	}
}
