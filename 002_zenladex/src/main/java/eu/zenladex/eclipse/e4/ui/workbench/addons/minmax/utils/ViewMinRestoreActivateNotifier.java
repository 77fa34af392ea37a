/*
 * Tracks whether a part's container is showing in the active perspective and runs one of three
 * callbacks when that state changes or when the part is activated. The constructor records the
 * starting state with check() and then subscribes four handlers to the event broker. Tag,
 * shared-reference and perspective-opened events all lead to update(), which recomputes visibility
 * and runs the restored or minimized callback only on a transition. Activation marks the view
 * visible and runs the activated callback directly, without calling check(). dispose()
 * unsubscribes all four handlers.
 */
package eu.zenladex.eclipse.e4.ui.workbench.addons.minmax.utils;

import com.google.common.base.Preconditions;

import eu.zenladex.eclipse.e4.ui.workbench.addons.minmax.MinMaxAddon;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.utils.IDisposable;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.EventHandler;

/**
 * Allow to listen for view's restore, minimization or activation.
 *
 */
public class ViewMinRestoreActivateNotifier implements IDisposable {

    /**
     * Last known visibility, compared in update() so that callbacks fire only on a change; written
     * by update() and by the activation handler.
     */
    private boolean currentVisible;
    private final MPart viewPart;
    private final EModelService modelService;
    private final IPerspectiveService perspectiveService;
    private final IEventBroker eventBroker;
    private final Runnable viewMinimizedRunnable;
    private final Runnable viewRestoredRunnable;
    private final Runnable viewActivatedRunnable;

    private final EventHandler tagChangeListener = event -> {
        Object changedObj = event.getProperty(UIEvents.EventTags.ELEMENT);
        // An add event carries the tags in the new value and a removal carries them in the old
        // value, so a tag being removed is matched as well as one being added.
        String property = UIEvents.isADD(event) ? UIEvents.EventTags.NEW_VALUE : UIEvents.EventTags.OLD_VALUE;
        boolean minimized = UIEvents.contains(event, property, "Minimized");
        boolean minShowing = UIEvents.contains(event, property, "MinimizedAndShowing");

        // Only a "Minimized" change on the view's container or a "MinimizedAndShowing" change on
        // its trim stack triggers a recheck; tag changes on any other element are ignored.
        if ((minimized && (changedObj == getViewContainer()) || (minShowing && (changedObj == getViewTrimStack())))) {
            update();
        }
    };

    private final EventHandler curPlaceholderChangedListener;

    private final EventHandler partActivateListener;

    private final EventHandler perspectiveChangedListener = event -> update();

    public ViewMinRestoreActivateNotifier(MPart viewPart, Runnable viewMinimizedRunnable,
            Runnable viewRestoredRunnable, Runnable viewActivatedRunnable, EModelService modelService,
            IPerspectiveService perspectiveService, IEventBroker eventBroker) {
        this.viewPart = Preconditions.checkNotNull(viewPart);
        this.modelService = Preconditions.checkNotNull(modelService);
        this.perspectiveService = Preconditions.checkNotNull(perspectiveService);
        this.eventBroker = Preconditions.checkNotNull(eventBroker);
        this.viewMinimizedRunnable = Preconditions.checkNotNull(viewMinimizedRunnable);
        this.viewRestoredRunnable = Preconditions.checkNotNull(viewRestoredRunnable);
        this.viewActivatedRunnable = Preconditions.checkNotNull(viewActivatedRunnable);

        // The starting state is computed before subscribing, so the first event compares against
        // the real initial visibility instead of the default false.
        currentVisible = check();

        curPlaceholderChangedListener = event -> {
            Object changedObj = event.getProperty(UIEvents.EventTags.ELEMENT);
            if (viewPart == changedObj) {
                update();
            }
        };

        partActivateListener = event -> {
            Object changedObj = event.getProperty(UIEvents.EventTags.ELEMENT);
            if (viewPart == changedObj) {
                // Visibility is forced to true without calling check(), so a later update() that
                // finds the view hidden will run the minimized callback.
                currentVisible = true;
                ViewMinRestoreActivateNotifier.this.viewActivatedRunnable.run();
            }
        };

        eventBroker.subscribe(UIEvents.ApplicationElement.TOPIC_TAGS, tagChangeListener);
        eventBroker.subscribe(UIEvents.UIElement.TOPIC_CURSHAREDREF, curPlaceholderChangedListener);
        eventBroker.subscribe(UIEvents.UILifeCycle.ACTIVATE, partActivateListener);
        eventBroker.subscribe(UIEvents.UILifeCycle.PERSPECTIVE_OPENED, perspectiveChangedListener);
    }

    @Override
    public void dispose() {
        eventBroker.unsubscribe(tagChangeListener);
        eventBroker.unsubscribe(curPlaceholderChangedListener);
        eventBroker.unsubscribe(partActivateListener);
        eventBroker.unsubscribe(perspectiveChangedListener);
    }

    /**
     * Example: with currentVisible false, the container loses its "Minimized" tag, check() returns
     * true, the restored callback runs and the state becomes true; a repeated event with the same
     * result runs nothing.
     */
    private void update() {
        boolean newVisible = check();
        if (newVisible != currentVisible) {
            if (newVisible) {
                viewRestoredRunnable.run();
            } else {
                viewMinimizedRunnable.run();
            }
            currentVisible = newVisible;
        }
    }

    /**
     * Visible only if a container exists, belongs to the active perspective, and is either not
     * minimized or is minimized while its trim stack carries "MinimizedAndShowing".
     */
    private boolean check() {
        boolean visible = false;
        MUIElement container = getViewContainer();
        if (container != null) {
            MPerspective activePerspective = perspectiveService.getActivePerspective().orElse(null);
            MPerspective containerPerspective = modelService.getPerspectiveFor(container);

            // This is a reference comparison, so a container outside any perspective counts as
            // matching when no perspective is active, since both values are then null.
            if (containerPerspective == activePerspective) {
                boolean containerMinimized = container.getTags().contains("Minimized");
                if (containerMinimized) {
                    MToolControl trimStack = getViewTrimStack();
                    visible = trimStack != null ? trimStack.getTags().contains("MinimizedAndShowing")
                            : false;
                } else {
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * Uses the part's parent, or the parent of its current placeholder when the part has no
     * parent. If an MArea ancestor exists, the result is that area's current shared reference,
     * which may be null.
     */
    private MUIElement getViewContainer() {
        MUIElement parent = viewPart.getParent();
        if (parent == null) {
            MPlaceholder placeHolder = viewPart.getCurSharedRef();
            if (placeHolder != null) {
                parent = placeHolder.getParent();
            }
        }

        if (parent != null) {
            MArea parentArea = null;
            MUIElement superParent = parent.getParent();
            // The walk starts at the parent's parent and stops at the first MArea found.
            while (superParent != null) {
                if (superParent instanceof MArea) {
                    parentArea = (MArea) superParent;
                    break;
                }
                superParent = superParent.getParent();
            }
            if (parentArea != null) {
                parent = parentArea.getCurSharedRef();
            }
        }
        return parent;
    }

    /**
     * Looks the trim stack up by the id MinMaxAddon computes for the container, within the
     * container's window. The result is null when there is no container or when nothing has that
     * id.
     */
    private MToolControl getViewTrimStack() {
        MToolControl trimStack = null;
        MUIElement container = getViewContainer();
        if (container != null) {
            MWindow window = MinMaxAddon.getWindowFor(container);
            String trimId = MinMaxAddon.getTrimStackId(container, modelService);
            trimStack = (MToolControl) modelService.find(trimId, window);
        }
        return trimStack;
    }
}
