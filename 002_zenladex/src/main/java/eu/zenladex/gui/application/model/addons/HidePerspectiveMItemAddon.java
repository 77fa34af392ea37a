/*
 * Shows or hides tagged toolbar and menu elements according to the active perspective and to
 * whether required project blocks are loaded. Elements opt in through tags with the three prefixes
 * below. managePerspective walks every such element in the application model, and manageElement
 * decides the visibility of each one. This reruns on perspective selection, on startup completion,
 * for elements added to a toolbar or menu, and, through one BlockTracker per required block id,
 * whenever that id changes in the application context.
 */
package eu.zenladex.gui.application.model.addons;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.utils.SwtUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.EventHandler;

public class HidePerspectiveMItemAddon {

    /** Préfixe de tag permettant de spécifier l'identifiant du
     * <b>block</b> spécifique requis pour que cet élément soit affiché. */
    public static final String TAG_PROJECT_BLOCK = "projectBlock:";
    /** Préfixe de tag permettant de spécifier l'identifiant de la
     * <b>perspective</b> spécifique que l'on souhaite voir cet élément. */
    public static final String TAG_IN_PERSPECTIVE = "inPerspective:";
    /** Préfixe de tag permettant de spécifier une <b>expression régulière</b>
     * d'identifiant de la perspective dans laquelle on souhaite voir cet élément. */
    public static final String TAG_PERSPECTIVE_MATCHES = "perspectiveMatches:";

    @Inject
    private MApplication application;
    @Inject
    private EModelService modelService;
    @Inject
    private IPerspectiveService perspectiveService;

    /**
     * One tracker per block id, created lazily by manageElement through computeIfAbsent and
     * cleared on shutdown.
     */
    private final Map<String, BlockTracker> blockTrackers = Maps.newConcurrentMap();

    private final EventHandler perspectiveListener = event -> {
        // SELECTEDELEMENT fires for any element container, so only selections whose new value is a
        // perspective are handled.
        final Object value = event.getProperty(UIEvents.EventTags.NEW_VALUE);
        if (!(value instanceof MPerspective)) {
            // should be a MPerspective object
            return;
        }
        String currentPerspective = ((MPerspective) value).getElementId();
        managePerspective(currentPerspective);
    };

    private final EventHandler startupCompleteListener = event -> {
        // At startup no perspective event has arrived yet, so the welcome perspective id is taken
        // as the current one.
        String currentPerspective = "eu.zenladex.gui.perspective.welcome";
        managePerspective(currentPerspective);
    };

    private final EventHandler menuAndToolItemsListener = event -> {
        // ADD events on the children of a MToolBar or a MMenu
        Object changedElement = event.getProperty(UIEvents.EventTags.ELEMENT);
        boolean isToolbarOrMenu = changedElement instanceof MToolBar || changedElement instanceof MMenu;
        // Only additions to the children of a toolbar or menu matter. Each added element with a
        // visibility tag is checked against the active perspective, and nothing happens when there
        // is no active perspective.
        if (!isToolbarOrMenu || !UIEvents.isADD(event)) {
            // nothing interesting to met here
            return;
        }

        perspectiveService.getActivePerspective().ifPresent(persp -> {
            Iterable<MUIElement> addedElements = Iterables.filter(
                    org.eclipse.e4.ui.workbench.UIEvents.asIterable(
                            event,
                            org.eclipse.e4.ui.workbench.UIEvents.EventTags.NEW_VALUE),
                    MUIElement.class);
            for (MUIElement e : addedElements) {
                if (containsVisibilityTag(e)) {
                    manageElement(e, persp.getElementId());
                }
            }
        });
    };

    @PostConstruct
    void hookListeners(IEventBroker eventBroker) {
        // we track the perspective changes...
        eventBroker.subscribe(UIEvents
                .buildTopic(UIEvents.ElementContainer.TOPIC, UIEvents.ElementContainer.SELECTEDELEMENT),
                this.perspectiveListener);
        // the "ChildList" event of a ToolBar
        eventBroker.subscribe(UIEvents.buildTopic(UIEvents.ElementContainer.TOPIC, UIEvents.ElementContainer.CHILDREN),
                this.menuAndToolItemsListener);
        // to manage the current perspective
        eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, this.startupCompleteListener);
    }

    @PreDestroy
    void unhookListeners(IEventBroker eventBroker) {
        eventBroker.unsubscribe(this.perspectiveListener);
        eventBroker.unsubscribe(this.menuAndToolItemsListener);
        eventBroker.unsubscribe(this.startupCompleteListener);
        // A stopped tracker returns false from changed on its next run, which ends its tracking in
        // the context.
        this.blockTrackers.values().forEach(t -> t.stopTracking());
        this.blockTrackers.clear();
    }

    /**
     * Both searches use EModelService.ANYWHERE and keep only elements that carry a visibility tag;
     * the union lets each element be handled once.
     */
    private void managePerspective(String currentPerspective) {
        // get all MToolbarElement and MMenuElement
        Set<MToolBarElement> toolbarElements = modelService
                .findElements(this.application, MToolBarElement.class,
                        EModelService.ANYWHERE,
                        e -> containsVisibilityTag(e))
                .stream().collect(Collectors.toSet());
        Set<MMenuElement> menuElements = modelService
                .findElements(this.application, MMenuElement.class,
                        EModelService.ANYWHERE,
                        e -> containsVisibilityTag(e))
                .stream().collect(Collectors.toSet());
        Sets.SetView<MUIElement> elements = Sets.union(toolbarElements, menuElements);

        // for each element, check if a perspective is provided
        for (MUIElement element : elements) {
            manageElement(element, currentPerspective);
        }

    }

    /**
     * Visibility rule: every projectBlock block must be found, and then an inPerspective tag must
     * equal the current id or a perspectiveMatches pattern must match the whole id
     * (String.matches). An element with only projectBlock tags is therefore hidden. Example: with
     * tags projectBlock:A and perspectiveMatches:.*edit and block A loaded, perspective x.edit
     * shows the element, while x.editor hides it.
     */
    private void manageElement(MUIElement element, String currentPerspective) {
        boolean toShow = true;
        Set<String> requiredBlocks = element.getTags().stream().filter(t -> t.startsWith(TAG_PROJECT_BLOCK))
                .map(t -> t.substring(TAG_PROJECT_BLOCK.length())).collect(Collectors.toSet());
        // A tracker is registered even when the block is missing, so a later change of that key in
        // the application context reevaluates the elements.
        for (String requiredBlock : requiredBlocks) {
            // create a tracker for it...
            this.blockTrackers.computeIfAbsent(requiredBlock, blockId -> {
                BlockTracker newTracker = new BlockTracker(blockId);
                this.application.getContext().runAndTrack(newTracker);
                return newTracker;
            });
            try {
                // BlockNotFoundException is the only signal of a missing block; the loop
                // continues, so trackers are still registered for the remaining ids.
                ProjectUtils.getBlock(requiredBlock);
            } catch (BlockNotFoundException e) {
                // block not yet loaded : we hide
                toShow = false;
            }
        }

        if (toShow) {
            toShow = element.getTags().stream().filter(t -> t.startsWith(TAG_IN_PERSPECTIVE))
                    .map(t -> t.substring(TAG_IN_PERSPECTIVE.length()))
                    .anyMatch(s -> currentPerspective.equals(s));
            if (!toShow) {
                toShow = element.getTags().stream().filter(t -> t.startsWith(TAG_PERSPECTIVE_MATCHES))
                        .map(t -> t.substring(TAG_PERSPECTIVE_MATCHES.length()))
                        .anyMatch(pattern -> currentPerspective.matches(pattern));
            }
        }

        boolean wasVisible = element.isVisible();
        element.setVisible(toShow);
        // When an element turns visible, toggling toBeRendered off and on in the UI thread makes
        // the renderer drop and rebuild its widget.
        if (toShow && !wasVisible) {
            SwtUtils.syncExec(() -> {
                element.setToBeRendered(false);
                element.setToBeRendered(true);
            });
        }
    }

    /**
     * True if any tag starts with one of the three prefixes; managePerspective and the add handler
     * use this to skip untagged elements.
     */
    private static boolean containsVisibilityTag(MApplicationElement e) {
        return e.getTags().stream().anyMatch(t -> t.startsWith(TAG_IN_PERSPECTIVE)
                || t.startsWith(TAG_PERSPECTIVE_MATCHES) || t.startsWith(TAG_PROJECT_BLOCK));
    }

    /**
     * Reruns the visibility checks when its block id changes in the application context.
     * runAndTrack calls changed once immediately. That first run only registers the dependency by
     * reading the key; each later run reevaluates all elements for the active perspective.
     */
    private class BlockTracker extends RunAndTrack {

        private final String blockId;
        private final AtomicBoolean firstRun = new AtomicBoolean(true);
        private volatile boolean keepTracking = true;

        public BlockTracker(String blockId) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(blockId));
            this.blockId = blockId;
        }

        public void stopTracking() {
            this.keepTracking = false;
        }

        /**
         * Returning false after stopTracking tells the context to drop this tracker.
         */
        @Override
        public boolean changed(IEclipseContext context) {
            if (this.keepTracking) {
                // reading the key makes the context track it
                context.containsKey(this.blockId);
                if (!this.firstRun.compareAndSet(true, false)) {
                    // runExternalCode keeps the reads made during reevaluation from being tracked
                    // as dependencies of this tracker.
                    runExternalCode(() -> HidePerspectiveMItemAddon.this.perspectiveService.getActivePerspective()
                            .ifPresent(persp -> HidePerspectiveMItemAddon.this.managePerspective(persp.getElementId())));
                }
            }
            return this.keepTracking;
        }

    }
}
