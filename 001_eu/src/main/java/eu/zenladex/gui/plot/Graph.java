/*
 * Tracks which interaction tool is active on a graph. A default tool takes over when no tool is
 * active. enable() calls disabled() on the old tool and enabled() on the new one, then fires
 * enabledTool on the graph and enabled on each affected tool. Disposal bookkeeping is forwarded to
 * a chain owned by the graph.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObject;

public abstract class Graph extends ModelObject implements IGraph {

	private GraphTool<?> enabledTool;
	private GraphTool<?> defaultTool;
	
	@Override
	public void setDefaultTool(GraphTool<?> newDefaultTool) {
		this.defaultTool = newDefaultTool;
		// A new default is enabled at once only when no tool is active; otherwise it waits for
		// enableDefaultTool.
		if (enabledTool==null) enable(this.defaultTool);
	}
	
	@Override
	public GraphTool<?> getEnabledTool() {
		return enabledTool;
	}
	@Override
	public void enable(GraphTool<?> tool) {
		// Enabling the tool that is already active does nothing, so its callbacks and events are
		// not repeated.
		if (tool == enabledTool) return;
		GraphTool<?> wasEnabled = getEnabledTool();
		

		// disable the previous
		if (enabledTool != null) enabledTool.disabled();
		enabledTool = tool;
		if (enabledTool != null) enabledTool.enabled();
		
		// notify listeners
		firePropertyChange("enabledTool", wasEnabled, getEnabledTool());
		// Each tool fires its own enabled event with fixed values. Calling enable(null) disables
		// the current tool and leaves no tool active.
		if (wasEnabled != null) wasEnabled.firePropertyChange("enabled", true, false);
		if (enabledTool != null) enabledTool.firePropertyChange("enabled", false, true);
	}
	@Override
	public void enableDefaultTool() {
		// If no default has been set, this passes null to enable and so disables the active tool.
		enable(defaultTool);
	}
	
	
	// IDisposable methods ----------------------------------------------------------------------
	
	protected final IDisposableChain.Impl chain = new IDisposableChain.Impl();
	@Override
	public <T extends IDisposable> T addElementToDispose(T d) {
		return chain.addElementToDispose(d);
	}
	@Override
	public <T extends Iterable<? extends IDisposable>> T addElementsToDispose(T toDispose) {
		return chain.addElementsToDispose(toDispose);
	}
	@Override
	public <T extends IDisposable> T removeElementToDispose(T d) {
		return chain.removeElementToDispose(d);
	}
	@Override
	public <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(T toDispose) {
		return chain.removeElementsToDispose(toDispose);
	}
	@Override
	public void dispose() {
		chain.dispose();
	}
	@Override
	public boolean isDisposed() {
		return chain.isDisposed();
	}
	
	
}
