/*
 * Wraps a tool item in a JFace contribution. fill asks the subclass for the item once, wraps it
 * with SwtUtils.makeDisposable and keeps it on a dispose chain that dispose releases.
 */
package eu.zenladex.gui.application.editors;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.widgets.ToolBar;

public abstract class ToolbarContributionItem extends ContributionItem {

    private boolean created = false;
    private final IDisposableChain chain = new IDisposableChain.Impl();

    /**
     * Fills the ToolBar once with the item returned by {@link #createToolItem(ToolBar, int)}.
     */
    @Override
    public void fill(ToolBar parent, int index) {
        // Later fill calls, a null parent or a disposed chain add nothing.
        if (parent != null && !this.created && !this.chain.isDisposed()) {
            final Object elem = createToolItem(parent, index);
            this.chain.addElementToDispose(SwtUtils.makeDisposable(elem));
            this.created = true;
        }
    }

    protected abstract Object createToolItem(ToolBar parent, int index);

    @Override
    public void dispose() {
        this.chain.dispose();
    }

}
