/*
 * Stand-in for org.eclipse.wst.jsdt.core.IJavaScriptProject (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project.
 */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.resources.IProject;

/**
 * The JavaScript side of a project.
 */
public interface IJavaScriptProject {

	/** @return the project */
	IProject getProject();
}
