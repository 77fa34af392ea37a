package eu.zenladex.gui.tables.xporters.internal;

import eu.zenladex.gui.tables.xporters.ImgTableXporters;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Named;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Addon that provides the image registry of this plug-in in the application
 * context.
 */
public class ImageRegistryAddon {
    /**
     * Creates the image registry, puts it in the application context and
     * fills it with the images of this plug-in.
     */
    @PostConstruct
    void startAddon(final IEclipseContext applicationContext,
            final Display display) {
        final ImageRegistry reg = new ImageRegistry(display);
        // The registry goes into the context before it is filled, so the key is bound even if
        // filling fails; the same key is what disposeAddon receives.
        applicationContext.set(PluginConstants.IMAGE_REGISTRY, reg);
        initializeImageRegistry(reg);
    }

    /**
     * All of our images are defined relative to our plug-in and are
     * registered under the name of their enum constant.
     */
    private static void initializeImageRegistry(ImageRegistry reg) {
        // Every image path is resolved against this bundle's entries; a path with no entry gives a
        // null URL to the descriptor.
        final Bundle bundle = Platform.getBundle(PluginConstants.PLUGIN_ID);
        for (final ImgTableXporters xporter : ImgTableXporters.values()) {
            // Keys are the enum constant names, so renaming a constant changes its registry key.
            reg.put(xporter.name(), createImageDescriptor(bundle, xporter
                    .getPath()));
        }
    }

    private static ImageDescriptor createImageDescriptor(final Bundle bundle,
            final String path) {
        return ImageDescriptor.createFromURL(bundle.getEntry(path));
    }

    /**
     * Disposes the image registry created by this addon.
     */
    @PreDestroy
    void disposeAddon(@Named(PluginConstants.IMAGE_REGISTRY) final ImageRegistry registry) {
        // Disposing the registry also frees every image it created from the descriptors.
        registry.dispose();
    }
}
