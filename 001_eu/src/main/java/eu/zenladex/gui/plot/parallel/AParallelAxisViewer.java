/*
 * Abstract base for a parallel-coordinates axis viewer that ties a graph, two range managers and a
 * disposal chain together. The domain comes from the merge manager when the graph properties ask
 * for a union domain, and from the independent manager otherwise. An input domain is pushed both
 * to the independent manager and to an input-domain manager created from the merge manager.
 * Swapping providers registers the new one for disposal, feeds it the current input, then detaches
 * and disposes the old one. Every disposal call delegates to one chain that subclasses share.
 */
package eu.zenladex.gui.plot.parallel;

import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.axis.IAxisViewer;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManagerIndependent;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.range.DoubleRange;

/**
 * <b> marge e independent manager 
 * 
 * @param <I>
 * @param <E>
 */
public abstract class AParallelAxisViewer<I, E> implements IAxisViewer<I, E, IParallelAxisGraphProvider<I, E>>, IDisposableChain, ITooltipReference {
	protected final ParallelGraphProperties graphProperties;
	protected final ParallelGraph<I, E> graph;
	protected IParallelAxisGraphProvider<I, E> graphProvider;
	protected final RangeManagerIndependent<DoubleRange, ConverterCont> rangeManagerIndipendent;
	protected final RangeManagerMerge<DoubleRange, ConverterCont> rangeManagerMerge;
	protected final InputDomainManager<DoubleRange> domainManagerMarge; //USED TO SAVE DOMAIN
	/**
	 * Subclasses add their listeners here too, so one dispose call releases them together with any
	 * disposable provider.
	 */
	protected final IDisposableChain chain = new Impl();

	public AParallelAxisViewer(ParallelGraph<I, E> graph, RangeManagerIndependent<DoubleRange, ConverterCont> rangeManagerIndipendent, RangeManagerMerge<DoubleRange, ConverterCont> rangeManagerMerge) {
		this.graph = graph;
		this.graphProperties = graph.getProperties();
		this.rangeManagerIndipendent = rangeManagerIndipendent;
		this.rangeManagerMerge = rangeManagerMerge; 
		// Created once in the constructor; setInputDomain writes the merged input domain into this
		// manager rather than into the merge manager itself.
		domainManagerMarge = rangeManagerMerge.createInputDomainManager();
	}
	
	protected DoubleRange getDomain(){
		// The union flag is read on every call, so toggling it switches the domain source without
		// rebuilding the viewer.
		if(graphProperties.isUnionDomain())
			return rangeManagerMerge.getDomain();
		return rangeManagerIndipendent.getDomain();
	}
	
	/**
	 * merge domain is inputManagerMarge domain <b>not</b> inputManagerIndipendent domain
	 * @param domain
	 */
	public void setInputDomain(DoubleRange domain) {
		rangeManagerIndipendent.setInputDomain(domain);
		domainManagerMarge.setInputDomain(domain);
	}

	@Override
	public void refresh() {
		graph.refresh();
	}
	
	@Override
	public void setGraphProvider(IParallelAxisGraphProvider<I, E> newProvider) {
		final IParallelAxisGraphProvider<I, E> oldProvider = this.graphProvider;
		// Passing the current provider again, including null when none is set, does nothing, so a
		// provider still in use is never disposed.
		if (newProvider == oldProvider)
			return;
		this.graphProvider = newProvider;
		if (this.graphProvider instanceof IDisposable)
			chain.addElementToDispose(((IDisposable) this.graphProvider));
		// With no input set, the new provider gets no inputChanged call and the graph is not
		// refreshed here.
		if (graph.getInput() != null) {
			// New provider has to be queried for updates of elements of input.
			newProvider.inputChanged(null, graph.getInput());
			graph.refresh();
		}
		if (oldProvider != null) {
			// Old provider isn't needed any more.
			oldProvider.inputChanged(graph.getInput(), null);
			// The old provider is disposed here and then taken out of the chain, so the chain's
			// own dispose will not reach it.
			if (oldProvider instanceof IDisposable) {
				((IDisposable) oldProvider).dispose();
				chain.removeElementToDispose(((IDisposable) oldProvider));
			}
		}
	}

	@Override
	public IParallelAxisGraphProvider<I, E> getGraphProvider() {
		return graphProvider;
	}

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
	public boolean isDisposed() {
		return chain.isDisposed();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}
	
}
