/*
 * Adds a JFace StructuredViewer to the active panel, with input derived from the view's info
 * through the inputFunction given at construction. setInfo recomputes the input and keeps one
 * disposable input registered in the shared chain, replacing the previous one. It pushes the input
 * to the viewer if the viewer exists, then lets the base class switch panels. The subclass creates
 * the viewer in createViewer during the @CreateActiveControl step. The viewer is then linked to
 * the part's first popup menu and the selection service, and takes focus on @Focus.
 */
package eu.zenladex.gui.commons;

import eu.zenladex.block.IBlock;
import eu.zenladex.gui.commons.annotations.CreateActiveControl;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.IDisposable;

import java.util.Optional;
import java.util.function.Function;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MPopupMenu;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public abstract class CommonViewStructured<T> extends CommonView<T> implements IViewStructured<T> {

    private StructuredViewer viewer;
    private final Function<? super T, ? extends Object> inputFunction;
    /**
     * Last converted input; empty when info is null or the function returns null.
     */
    private Optional<Object> input = Optional.empty();
    /**
     * Chain entry for the current input, or nop when none is registered; the next setInfo removes
     * and disposes it.
     */
    private IDisposable inputDisposable = IDisposable.nop;

    protected abstract StructuredViewer createViewer(Composite c);

    /**
     * Construct this structured view.
     * 
     * @param inputFunction
     *            The function to convert the T object to an expected input {@link StructuredViewer#setInput(Object)}.
     */
    protected CommonViewStructured(final Function<? super T, ? extends Object> inputFunction) {
        this.inputFunction = inputFunction;
    }

    /** Returns the created viewer. May be null on unactive views. */
    @Override
    public StructuredViewer getViewer() {
        return viewer;
    }

    @Override
    protected void setInfo(final T info) {
        // Process input
        chain.removeElementToDispose(inputDisposable).dispose();
        inputDisposable = IDisposable.nop;
        if (info == null) {
            input = Optional.empty();
        } else {
            // A null result from the function also leaves the input empty.
            input = Optional.ofNullable(inputFunction.apply(info));
        }
        // Only an input that implements IDisposable and is not an IBlock is handed to the chain.
        // It is disposed when a later setInfo replaces it or when the view closes.
        input.filter(IDisposable.class::isInstance).filter(i -> !(i instanceof IBlock)).ifPresent(i -> {
            if (Debug.isEnabled())
                Debug.log("WARNING: View '" + this.getClass().getSimpleName() + "': marking input '" + i.getClass().getSimpleName()
                        + "' for dispsosal when view gets closed or input changes");
            inputDisposable = chain.addElementToDispose((IDisposable) i);
        });

        // Set it if viewer already constructed
        if (viewer != null && !viewer.getControl().isDisposed()) {
            // Runs on the UI thread before the panel switch below; an empty input clears the
            // viewer by setting null.
            uiSync.syncExec(() -> viewer.setInput(input.orElse(null)));
        }

        // super initiates update
        super.setInfo(info);
    }

    /**
     * CommonView.createPartControl invokes this with the active panel as the Composite; the other
     * parameters come from the part context.
     */
    @CreateActiveControl
    protected void createActiveControl(final Composite activeContainer, final MPart thisPart, final EMenuService menuService,
            final ESelectionService selectionService) {
        // create viewer
        viewer = createViewer(activeContainer);
        if (viewer instanceof TreeViewer) {
            final Tree tree = ((TreeViewer) viewer).getTree();
            tree.setLinesVisible(false);
        }

        // attach input
        input.ifPresent(viewer::setInput);

        // context menu
        final Optional<MMenu> contextMenu = thisPart.getMenus().stream().filter(MPopupMenu.class::isInstance).findFirst();
        // Only the first popup menu declared on the part is bound to the viewer control, by its
        // element id; if there is none, no context menu is attached.
        contextMenu.ifPresent(m -> menuService.registerContextMenu(viewer.getControl(), m.getElementId()));

        // selection service
        viewer.addSelectionChangedListener(e -> selectionService.setSelection(viewer.getSelection()));
    }

    @Focus
    public void setFocus() {
        // Relies on createActiveControl having run, which happens during createPartControl.
        viewer.getControl().setFocus();
    }
}
