/*
 * Base for Eclipse 4 view parts that show one of two panels through a StackLayout: an active panel
 * while an info object is present and an inactive panel otherwise. During @PostConstruct it builds
 * both panels. It then runs the subclass methods marked @CreateActiveControl and
 * @CreateInactiveControl, each with its panel injected as the Composite, then
 * @AfterCreatePartControl, and finally selects the visible panel. setInfo may be called before or
 * after that construction. Resources registered in chain are released at @PreDestroy.
 */
package eu.zenladex.gui.commons;

import eu.zenladex.gui.commons.annotations.AfterCreatePartControl;
import eu.zenladex.gui.commons.annotations.CreateActiveControl;
import eu.zenladex.gui.commons.annotations.CreateInactiveControl;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReferenceNullable;
import eu.zenladex.utils.ObjectReferenceNullable;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class CommonView<T> {

    /**
     * activateView uses this to switch panels on the UI thread; syncExec blocks the caller until
     * the switch has run.
     */
    @Inject
    protected UISynchronize uiSync;

    private Composite composite;
    protected StackLayout stackLayout;
    private Composite inactiveContainer;
    private Composite activeContainer;
    /** Chain that will be disposed on close */
    protected final IDisposableChain chain = new IDisposableChain.Impl();
    private final ObjectReferenceNullable<T> info = new ObjectReferenceNullable<>();

    /**
     * Stores the value first, because activateView reads it to choose the panel.
     */
    protected void setInfo(final T info) {
        this.info.setValue(info);
        activateView();
    }

    /**
     * Get optional information about this view, as set with {@link #setInfo(Object)}.
     */
    protected Optional<T> getInfo() {
        return info.getOptional();
    }

    /**
     * Get the reference about this view, as set with {@link #setInfo(Object)}.
     */
    protected IObjectReferenceNullable<T> getInfoRef() {
        return info;
    }

    private void activateView() {
        uiSync.syncExec(() -> {
            // The switch is skipped before createPartControl has built the widgets, or after they
            // are disposed. In the first case the info stored earlier is applied by the
            // activateView call at the end of createPartControl.
            if (stackLayout != null && composite != null && !composite.isDisposed()) {
                stackLayout.topControl = info.isPresent() ? activeContainer : inactiveContainer;
                // StackLayout only shows a new topControl after the composite is laid out again.
                composite.layout();
            }
        });
    }

    @PostConstruct
    public final void createPartControl(final Composite parent, final MPart thisPart) {

        // static controls
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(stackLayout = new StackLayout());

        // Inactive Container
        inactiveContainer = new Composite(composite, SWT.NONE);

        // Active Container
        activeContainer = new Composite(composite, SWT.NONE);
        // A single zero-margin column, so the subclass content sits in the active panel without an
        // inset.
        final GridLayout parentLayout = new GridLayout(1, true);
        parentLayout.marginWidth = 0;
        parentLayout.marginHeight = 0;
        activeContainer.setLayout(parentLayout);

        final IEclipseContext partContext = thisPart.getContext();

        // install content
        {
            // The local context supplies only the target panel as Composite, and it takes
            // precedence over the part context, which supplies everything else. With a null
            // default, a subclass without such a method is accepted. The context is disposed even
            // if the invoked method throws.
            final IEclipseContext tempContext = EclipseContextFactory.create();
            try {
                tempContext.set(Composite.class, activeContainer);
                ContextInjectionFactory.invoke(this, CreateActiveControl.class, partContext, tempContext, null);
            } finally {
                tempContext.dispose();
            }
        }
        {
            final IEclipseContext tempContext = EclipseContextFactory.create();
            try {
                tempContext.set(Composite.class, inactiveContainer);
                ContextInjectionFactory.invoke(this, CreateInactiveControl.class, partContext, tempContext, null);
            } finally {
                tempContext.dispose();
            }
        }

        // call
        ContextInjectionFactory.invoke(this, AfterCreatePartControl.class, partContext, null);

        // Applies any info that was set before the widgets existed.
        activateView();
    }

    /**
     * Dispose everything registered in the chain.
     */
    @PreDestroy
    public final void dispose() {
        // Disposes everything added to chain, including inputs handed over by
        // CommonViewStructured.
        chain.dispose();
    }
}
