/*
 * Creates a JFace FontRegistry for the display at startup and stores it in the application context
 * under eu.zenladex.gui.fontregistry, where other code can look it up or inject it by that name.
 */
package eu.zenladex.gui.application.model.addons;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.widgets.Display;

/**
 * Add a fontregistry into the context and register it
 */
public class ZenlaDexFontRegistryAddon {

    @PostConstruct
    void startAddon(IEclipseContext applicationContext, Display display) {
        FontRegistry reg = new FontRegistry(display);
        applicationContext.set("eu.zenladex.gui.fontregistry", reg);
    }

    @PreDestroy
    void disposeAddon(@Named("eu.zenladex.gui.fontregistry") FontRegistry registry) {

    }
}
