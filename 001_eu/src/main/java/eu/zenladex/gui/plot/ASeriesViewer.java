/*
 * Connects a series to its data: an input object plus content, graph and selection providers, each
 * told about changes through inputChanged(old, new). Setting the input notifies each provider
 * present, then stores the input and refreshes. Replacing a provider detaches the old one with
 * inputChanged(input, null), attaches the new one with inputChanged(null, input) and refreshes.
 * Providers that implement IDisposable are added to the series' disposal chain while in use, and
 * are disposed and removed from it when replaced. A refresh reloads data through doRefresh only
 * when asked, and in every case ends with notifySeriesChanged.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.IDisposable;

import org.eclipse.core.runtime.Assert;

/** Base class defining the reference implementations method of {@link ISeriesViewer}. */
public abstract class ASeriesViewer <I,E,G extends IGraphProvider<I,E>> extends ASeries implements ISeriesViewer<I,E,G>, ITooltipReference {

	public ASeriesViewer(ASeriesProperties properties) {
		super(properties);
	}
	
	
	// updates management ---------------------------------------------------------------------------
	
	@Override
	public void refresh() {
		refresh(true);
	}
	@Override
	public void refresh(boolean reloadData) {
		// refresh(false) skips doRefresh and only notifies, for changes that need a redraw without
		// reloading data.
		if (reloadData) doRefresh();
		notifySeriesChanged();
	}
	
	/** The refresh method to be overridden. */
	protected abstract void doRefresh();
	
	
	// content management ---------------------------------------------------------------------------
	
	protected I input;
	protected IContentProvider<I, E> contentProvider;
	protected ISelectionProvider<I, E> selectionProvider;
	protected G graphProvider;
	
	
	@Override
	public void setContentProvider(IContentProvider<I, E> provider) {
		// A content provider is required: passing null makes the Eclipse assertion throw, unlike
		// the graph and selection setters.
		Assert.isNotNull(provider);
		IContentProvider<I,E> wasProvider = this.contentProvider;
		// Setting the same provider again returns early, so the provider still in use is never
		// detached or disposed.
		if (provider==wasProvider) return;
		// Here the old provider is detached and disposed before the new one is attached, the
		// reverse order of the graph and selection setters.
		if (wasProvider!=null) {
			wasProvider.inputChanged(input, null);
			if (wasProvider instanceof IDisposable) {
				((IDisposable)wasProvider).dispose();
				chain.removeElementToDispose((IDisposable)wasProvider);
			}
		}
		this.contentProvider = provider;
		if (contentProvider instanceof IDisposable) chain.addElementToDispose((IDisposable)contentProvider);

		// With no input yet, the new provider is only stored. It receives inputChanged on the next
		// setInput.
		if (input!=null) {
			provider.inputChanged(null, input);
			refresh();
		}
	}
	@Override
	public IContentProvider<I, E> getContentProvider() {
		return contentProvider;
	}
	
	
	@Override
	public void setInput(I input) {
		// Providers see the old input first. For example, setInput(b) after setInput(a) calls
		// inputChanged(a, b) on each provider. Only afterwards is the field updated, and refresh
		// then reloads data from b.
		if (contentProvider!=null) contentProvider.inputChanged(this.input, input);
		if (graphProvider!=null) graphProvider.inputChanged(this.input, input);
		if (selectionProvider!=null) selectionProvider.inputChanged(this.input, input);
		this.input = input;
		refresh();
	}
	@Override
	public I getInput() {
		return input;
	}

	@Override
	public void setGraphProvider(G graphProvider) {
		G wasProvider = this.graphProvider;
		if (graphProvider==wasProvider) return;
		this.graphProvider = graphProvider;
		// The new provider is attached and refreshed before the old one is detached. The old one
		// therefore still receives the current input in its inputChanged(input, null) call.
		if (graphProvider instanceof IDisposable) chain.addElementToDispose((IDisposable)graphProvider);

		if (input!=null) {
			graphProvider.inputChanged(null, input);
			refresh();
		}
		if (wasProvider!=null) {
			wasProvider.inputChanged(input, null);
			if (wasProvider instanceof IDisposable) {
				((IDisposable)wasProvider).dispose();
				chain.removeElementToDispose((IDisposable)wasProvider);
			}
		}
		
	}
	@Override
	public G getGraphProvider() {
		return graphProvider;
	}
	
	@Override
	public void setSelectionProvider(ISelectionProvider<I, E> selectionProvider) {
		ISelectionProvider<I, E> wasProvider = this.selectionProvider;
		if (selectionProvider == wasProvider) return;
		this.selectionProvider = selectionProvider;
		// Same order as setGraphProvider: the new provider is attached and refreshed first, then
		// the old one is detached and disposed.
		if (selectionProvider instanceof IDisposable) chain.addElementToDispose((IDisposable)selectionProvider);

		if (input!=null) {
			selectionProvider.inputChanged(null, input);
			refresh();
		}
		if (wasProvider!=null) {
			wasProvider.inputChanged(input, null);
			if (wasProvider instanceof IDisposable) {
				((IDisposable) wasProvider).dispose();
				chain.removeElementToDispose((IDisposable) wasProvider);
			}
		}
		
	}
	@Override
	public ISelectionProvider<I, E> getSelectionProvider() {
		return selectionProvider;
	}
	
	// legend & tooltip ------------------------------------------------------------------------------
	@Override
	public String getLabel() {
		// Legend and tooltip text is the series name from its settings, so renaming through the
		// settings changes the label.
		return getProperties().getName();
	}
	

	

}
