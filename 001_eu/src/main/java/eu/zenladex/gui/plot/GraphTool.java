/*
 * Base for a tool bound to one graph; enable and disable go through the graph, which calls the
 * enabled and disabled hooks.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.model.ModelObject;

public abstract class GraphTool<G extends IGraph> extends ModelObject {

	protected final G graph;

	public GraphTool(G graph) {
		this.graph = graph;
	}

	public final void enable() {
		graph.enable(this);
	}

	/**
	 * A tool that is not active is left alone.
	 */
	public final void disable() {
		if (graph.getEnabledTool() == this) {
			graph.enableDefaultTool();
		}
	}

	public boolean isEnabled() {
		if (graph.getEnabledTool() == this) {
			return true;
		}
		return false;
	}

	protected abstract void enabled();

	protected abstract void disabled();

	/**
	 * Redeclared here so GraphFigure, in this package, may fire "enabled" on tools; the protected
	 * method inherited from another package is not reachable there.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

}
