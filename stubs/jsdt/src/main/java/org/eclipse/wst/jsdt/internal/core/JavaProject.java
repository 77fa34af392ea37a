/*
 * Stand-in for org.eclipse.wst.jsdt.internal.core.JavaProject (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project; only the members they use. The settings are
 * kept in the project's preferences (node org.eclipse.wst.jsdt.core), not in JSDT's own files.
 */
package org.eclipse.wst.jsdt.internal.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.LibrarySuperType;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The JavaScript side of a project: include path and common super type.
 */
public class JavaProject implements IJavaScriptProject {

	private static final String NODE = "org.eclipse.wst.jsdt.core";
	private static final String KEY_SUPER_TYPE_CONTAINER = "superType.container";
	private static final String KEY_SUPER_TYPE_NAME = "superType.name";
	private static final String KEY_INCLUDE_PATH = "includePath";

	private final IProject project;

	public JavaProject(final IProject project) {
		this.project = project;
	}

	@Override
	public IProject getProject() {
		return this.project;
	}

	/**
	 * Sets the type every object of the project inherits from, stored in the project's
	 * preferences.
	 */
	public void setCommonSuperType(final LibrarySuperType superType) throws CoreException {
		final IEclipsePreferences node = node();
		node.put(KEY_SUPER_TYPE_CONTAINER, superType.getRawContainerPath().toPortableString());
		node.put(KEY_SUPER_TYPE_NAME, superType.getSuperTypeName());
		flush(node);
	}

	/**
	 * Replaces the include path, stored in the project's preferences as the entries' portable
	 * paths separated by the path separator.
	 */
	public void setRawIncludepath(final IIncludePathEntry[] entries, final IProgressMonitor monitor)
			throws CoreException {
		// The monitor is ignored in this stub, whereas JSDT reports the progress of the include
		// path update to it.
		final List<String> paths = new ArrayList<>(entries.length);
		for (final IIncludePathEntry entry : entries)
			paths.add(entry.getPath().toPortableString());
		final IEclipsePreferences node = node();
		node.put(KEY_INCLUDE_PATH, String.join(File.pathSeparator, paths));
		flush(node);
	}

	private IEclipsePreferences node() {
		return new ProjectScope(this.project).getNode(NODE);
	}

	private static void flush(final IEclipsePreferences node) throws CoreException {
		try {
			node.flush();
		} catch (final BackingStoreException e) {
			throw new CoreException(new Status(IStatus.ERROR, NODE, "Cannot store JavaScript project settings", e));
		}
	}
}
