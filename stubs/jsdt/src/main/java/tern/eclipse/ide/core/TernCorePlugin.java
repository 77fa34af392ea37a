/*
 * Stand-in for tern.eclipse.ide.core.TernCorePlugin (tern.java, served by no reachable registry):
 * written from its callers in this project; only the members they use. No tern server is run: a
 * project "has the tern nature" when it holds a tern project file, whose settings the tern
 * projects read and write.
 */
package tern.eclipse.ide.core;

import java.io.IOException;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Access to the tern projects of the workspace.
 */
public final class TernCorePlugin {

	static final String PLUGIN_ID = "tern.eclipse.ide.core";

	private static final List<ITernProjectLifecycleListener> LISTENERS = new CopyOnWriteArrayList<>();
	private static final Map<IProject, IDETernProject> PROJECTS = new WeakHashMap<>();

	private TernCorePlugin() {
	}

	/** @return true when the project holds a tern project file */
	public static boolean hasTernNature(final IProject project) {
		return project.getFile(IDETernProject.FILE_NAME).exists();
	}

	/**
	 * @param create
	 *            true to create (and save) the tern project when the project has none
	 * @return the tern project of the project, or null when it has none and create is false
	 */
	public static synchronized IIDETernProject getTernProject(final IProject project, final boolean create)
			throws CoreException {
		try {
			if (hasTernNature(project)) {
				IDETernProject ternProject = PROJECTS.get(project);
				if (ternProject == null) {
					ternProject = IDETernProject.load(project);
					PROJECTS.put(project, ternProject);
				}
				return ternProject;
			}
			if (!create)
				return null;
			final IDETernProject ternProject = new IDETernProject(project);
			ternProject.save();
			PROJECTS.put(project, ternProject);
			return ternProject;
		} catch (final IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Cannot read or write the tern project of "
					+ project.getName(), e));
		}
	}

	public static void addTernProjectLifeCycleListener(final ITernProjectLifecycleListener listener) {
		LISTENERS.add(listener);
	}

	public static void removeTernProjectLifeCycleListener(final ITernProjectLifecycleListener listener) {
		LISTENERS.remove(listener);
	}

	static void fire(final IIDETernProject project, final ITernProjectLifecycleListener.LifecycleEventType state) {
		for (final ITernProjectLifecycleListener listener : LISTENERS)
			listener.handleEvent(project, state);
	}
}
