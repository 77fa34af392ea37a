/*
 * Stand-in for org.eclipse.wst.jsdt.ui.project.JsNature (Eclipse JSDT, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.eclipse.wst.jsdt.ui.project;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The JavaScript project nature.
 */
public final class JsNature {

	/** Id of the JavaScript nature. */
	public static final String NATURE_ID = "org.eclipse.wst.jsdt.core.jsNature";

	private JsNature() {
	}

	/**
	 * Adds the JavaScript nature to the project's description, unless it has it already.
	 */
	public static void addJsNature(final IProject project, final IProgressMonitor monitor) throws CoreException {
		final IProjectDescription description = project.getDescription();
		final String[] natures = description.getNatureIds();
		if (Arrays.asList(natures).contains(NATURE_ID))
			return;
		final String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}
}
