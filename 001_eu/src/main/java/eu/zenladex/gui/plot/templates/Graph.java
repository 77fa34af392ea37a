/*
 * Non-visual base for graphs that tracks which graph tool is active and forwards disposal
 * bookkeeping to an owned disposable chain. Switching tools calls disabled on the old tool and
 * enabled on the new one. It then fires "enabledTool" on the graph and "enabled" on each affected
 * tool.
 */
package eu.zenladex.gui.plot.templates;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObject;

/**
 * Implements MOST common stuff to the {@link IGraph}
 */
public abstract class Graph extends ModelObject implements IGraph {

	//TOOLS
	private GraphTool<?> enabledTool;
	private GraphTool<?> defaultTool;
	@Override
	public final GraphTool<?> getDefaultTool() { return defaultTool; }
	@Override
	public final void setDefaultTool(final GraphTool<?> tool) {
		// The default is enabled only when no tool is active yet. An already active tool is kept.
		defaultTool = tool;
		if (enabledTool == null) enable(defaultTool);
	}
	@Override
	public final GraphTool<?> getEnabledTool() {
		return enabledTool;
	}
	@Override
	public final void enable(final GraphTool<?> tool) {
		// Re-enabling the current tool does nothing, so no events repeat. Passing null is allowed
		// and leaves no tool active.
		if (tool == enabledTool) return;
		final GraphTool<?> wasEnabled = getEnabledTool();
		if (enabledTool != null) enabledTool.disabled();
		enabledTool = tool;
		if (enabledTool != null) enabledTool.enabled();
		firePropertyChange("enabledTool", wasEnabled, getEnabledTool());
		// The events fire only after the field is updated, so listeners that call getEnabledTool
		// see the new tool.
		if (wasEnabled != null) wasEnabled.firePropertyChange("enabled", true, false);
		if (enabledTool != null) enabledTool.firePropertyChange("enabled", false, true);
	}
	@Override
	public final void enableDefaultTool() {
		enable(defaultTool);
	}




	//DISPOSABLE CHAIN
	protected final IDisposableChain.Impl chain = new IDisposableChain.Impl();

	@Override
	public final <T extends IDisposable> T addElementToDispose(final T d) {
		return chain.addElementToDispose(d);
	}
	@Override
	public final <T extends Iterable<? extends IDisposable>> T addElementsToDispose(final T toDispose) {
		return chain.addElementsToDispose(toDispose);
	}
	@Override
	public final <T extends IDisposable> T removeElementToDispose(final T d) {
		return chain.removeElementToDispose(d);
	}
	@Override
	public final <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(final T toDispose) {
		return chain.removeElementsToDispose(toDispose);
	}
	@Override
	public final void dispose() {
		chain.dispose();
	}
	@Override
	public final boolean isDisposed() {
		return chain.isDisposed();
	}
}
