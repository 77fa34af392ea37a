/*
 * Stand-in for org.eclipse.wst.jsdt.core.IIncludePathEntry (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project.
 */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IPath;

/**
 * An entry of a JavaScript project's include path.
 */
public interface IIncludePathEntry {

	/** @return the workspace path of the entry */
	IPath getPath();
}
