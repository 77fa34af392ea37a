/*
 * Stand-in for org.eclipse.wst.jsdt.core.JavaScriptCore (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.internal.core.JavaProject;

/**
 * Entry point to the JavaScript model.
 */
public final class JavaScriptCore {

	private JavaScriptCore() {
	}

	/** @return the JavaScript side of the project, or null for a null project */
	public static IJavaScriptProject create(final IProject project) {
		return project == null ? null : new JavaProject(project);
	}

	/** @return an include path entry for the source folder (or project) at the workspace path */
	public static IIncludePathEntry newSourceEntry(final IPath path) {
		// The entry holds only its path; a JSDT source entry also records its entry kind.
		return () -> path;
	}
}
