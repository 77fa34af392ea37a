package eu.zenladex.block.internal;

import eu.zenladex.block.project.IProjectManager;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Gives the project manager to any e4 context that asks for {@link IProjectManager} before the manager
 * has put itself there (parts created at start-up inject it). Registered as an OSGi service in
 * OSGI-INF/projectManager.xml.
 */
public class ProjectManagerContextFunction extends ContextFunction {

	@Override
	public Object compute(final IEclipseContext context, final String contextKey) {
		// The same singleton for every context and key; the call also publishes it into the
		// current context.
		return IProjectManager.getInstance();
	}
}
