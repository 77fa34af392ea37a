/*
 * Base for one axis of a MultiAxisGraph: it holds the axis's value provider, receives the axis's
 * value range and decides which range manager defines the axis domain. The owning graph computes
 * each axis's range in its doRefresh and passes it in through setInputDomain. The graph's
 * isUnionDomain property then decides whether getDomain answers with the independent range or the
 * merged one. Disposable providers set on this viewer are released through its own chain.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.axis.IAxisViewer;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericIndipendent;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.range.DoubleRange;

abstract public class ASingleAxisViewer<I,E> implements IAxisViewer<I,E,ISingleAxisGraphProvider<I,E>>, IDisposableChain, ITooltipReference<E> {

    protected final MultiAxisGraphProperties graphProperties;

    protected final MultiAxisGraph<I,E> graph;
    protected ISingleAxisGraphProvider<I,E> graphProvider;

    /// currently: a boolean property for using indipendent or union range manage
    protected final RangeManagerNumericIndipendent rangeManagerIndipendent;
    protected final RangeManagerNumericMerge rangeManagerMerge;
    /**
     * Created once in the constructor from the shared merge manager; setInputDomain pushes this
     * axis's range through it, and dispose releases it.
     */
    protected final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> domainManagerMarge;

    protected final IDisposableChain chain = new IDisposableChain.Impl();

    public ASingleAxisViewer(
            final MultiAxisGraph<I,E> graph,
            final RangeManagerNumericIndipendent rangeManagerIndipendent,
            final RangeManagerNumericMerge rangeManagerMerge
    ) {
        this.graph = graph;
        // The properties are read here once, but getDomain consults them on every call, so
        // switching the union flag takes effect without rebuilding the axis.
        this.graphProperties = graph.getProperties();

        this.rangeManagerIndipendent = rangeManagerIndipendent;
        this.rangeManagerMerge = rangeManagerMerge;

        domainManagerMarge = rangeManagerMerge.createNumericInputDomainManager();
    }

    /**
     * The domain this axis is working in
     */
    protected DoubleRange getDomain() {

        // Example: with the union flag set, an axis whose own range is 2..5 reports whatever the
        // merge manager holds rather than its own 2..5.
        if (graphProperties.isUnionDomain())
            return rangeManagerMerge.getDomain();
        else
            return rangeManagerIndipendent.getDomain();
    }

    public void setInputDomain(DoubleRange domain) {
        // Both managers receive the same range, so getDomain stays correct whichever mode the
        // union flag selects later.
        rangeManagerIndipendent.setInputDomain(domain);
        domainManagerMarge.setInputDomain(domain);
    }

    @Override
    public void refresh() {
        graph.refresh();
    }

    @Override
    public void setGraphProvider(final ISingleAxisGraphProvider<I, E> newProvider) {
        final ISingleAxisGraphProvider<I, E> oldProvider = graphProvider;
        // Setting the current provider again returns early, so it is neither registered twice nor
        // disposed.
        if (newProvider == oldProvider)
            return;

        graphProvider = newProvider;
        if(graphProvider instanceof IDisposable){
            this.chain.addElementToDispose((IDisposable) this.graphProvider);
        }

        // The new provider gets the input and the graph is refreshed before the old provider is
        // detached and disposed, so the refresh reads values from the new provider only.
        if (graph.getInput() != null) {
            newProvider.inputChanged(null, graph.getInput());
            graph.refresh();
        }
        if (oldProvider != null) {
            oldProvider.inputChanged(graph.getInput(), null);
            if (oldProvider instanceof IDisposable) {
                ((IDisposable) oldProvider).dispose();
                this.chain.removeElementToDispose((IDisposable) oldProvider);
            }
        }
    }

    @Override
    public ISingleAxisGraphProvider<I, E> getGraphProvider() {
        return graphProvider;
    }

    /**
     * These disposal methods all delegate to chain, which also holds any disposable graph
     * provider.
     */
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
        // The merge handle is never added to chain, so this call is the only place it is released;
        // it goes before the chain.
        domainManagerMarge.dispose();
        chain.dispose();
    }

}
