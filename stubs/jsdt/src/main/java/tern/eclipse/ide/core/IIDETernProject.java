/*
 * Stand-in for tern.eclipse.ide.core.IIDETernProject (tern.java, served by no reachable registry):
 * written from its callers in this project; only the members they use.
 */
package tern.eclipse.ide.core;

import org.eclipse.core.resources.IProject;

import tern.ITernProject;

/**
 * A tern project bound to an Eclipse project.
 */
public interface IIDETernProject extends ITernProject {

	/** @return the Eclipse project */
	IProject getProject();
}
