/*
 * Stand-in for org.eclipse.wst.jsdt.core.LibrarySuperType (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IPath;

/**
 * The type every object of a JavaScript project inherits from (e.g. "Global"), with the library
 * container that defines it.
 */
public class LibrarySuperType {

	// The project a super type may be bound to is not needed to describe it, so it is not kept.

	private final IPath containerPath;
	private final String superTypeName;

	public LibrarySuperType(final IPath containerPath, final IJavaScriptProject project, final String superTypeName) {
		this.containerPath = containerPath;
		this.superTypeName = superTypeName;
	}

	/** @return the path of the library container defining the type */
	public IPath getRawContainerPath() {
		return this.containerPath;
	}

	/** @return the name of the type */
	public String getSuperTypeName() {
		return this.superTypeName;
	}
}
