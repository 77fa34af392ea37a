package eu.zenladex.gui.plot.templates;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.utils.model.ModelObject;

/**
 * Supports implementation of plugin pattern for {@link IGraph}
 *
 * @param <G> type of the graphs that can use this tool
 */

public abstract class GraphTool<G extends IGraph> extends ModelObject {

	/**
	 * Base for tools of which a graph enables at most one at a time.
	 */
	protected final G graph;

	public GraphTool(final G graph) {
		this.graph = graph;
	}

	public final void enable() {
		// Delegates to the graph, which disables the current tool and fires the events.
		this.graph.enable(this);
	}

	public final void disable() {
		// Only the enabled tool returns control to the default; disabling any other tool does
		// nothing.
		if (graph.getEnabledTool() == this) {
			graph.enableDefaultTool();
		}
	}

	public boolean isEnabled() {
		return graph.getEnabledTool() == this;
	}

	protected abstract void enabled();

	protected abstract void disabled();

	@Override
	protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
		// Overridden to widen access, so the owning graph can fire this tool's "enabled" changes.
		super.firePropertyChange(propertyName, oldValue, newValue);
	}
}
