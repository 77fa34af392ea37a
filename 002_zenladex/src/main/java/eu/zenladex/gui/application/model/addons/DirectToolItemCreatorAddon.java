/*
 * Creates the contribution object for direct tool items when their widget is set. The listener is
 * subscribed in hookListeners and removed in unhookListeners. It ignores every element that is not
 * an MDirectToolItem. For one that is, it asks the contribution factory to build the object named
 * by the item's contribution URI and stores that object on the item.
 */
package eu.zenladex.gui.application.model.addons;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectToolItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.EventHandler;

public class DirectToolItemCreatorAddon {

    @Inject
    private EModelService modelService;
    @Inject
    private IContributionFactory contribFactory;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    final EventHandler listener = event -> {
        Object elem = event.getProperty(org.eclipse.e4.ui.workbench.UIEvents.EventTags.ELEMENT);
        if (!(elem instanceof MDirectToolItem)) {
            return;
        }

        MDirectToolItem item = (MDirectToolItem) elem;

        MUIElement part = item.getParent();

        // The context containing the parent supplies the injected services; the temporary local
        // context adds the item itself under both MToolItem and MDirectToolItem.
        IEclipseContext context = modelService.getContainingContext(part);
        IEclipseContext localContext = EclipseContextFactory.create();
        localContext.set(MToolItem.class, item);
        localContext.set(MDirectToolItem.class, item);
        Object obj = contribFactory.create(item.getContributionURI(), context, localContext);
        item.setObject(obj);
        // The local context is needed only during create, so it is disposed right after.
        localContext.dispose();
    };

    @PostConstruct
    void hookListeners(IEventBroker eventBroker) {
        eventBroker.subscribe(org.eclipse.e4.ui.workbench.UIEvents.buildTopic(
                org.eclipse.e4.ui.workbench.UIEvents.UIElement.TOPIC,
                org.eclipse.e4.ui.workbench.UIEvents.UIElement.WIDGET),
                listener);
    }

    @PreDestroy
    void unhookListeners(IEventBroker eventBroker) {
        eventBroker.unsubscribe(listener);
    }
}
