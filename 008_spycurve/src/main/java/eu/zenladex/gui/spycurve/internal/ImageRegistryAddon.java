/*
 * Owns the image registry behind ImgSpyCurve: at startup it creates one registry on the display,
 * publishes it in the application context under IMAGE_REGISTRY and fills it with a descriptor for
 * each enum constant; at shutdown it disposes it.
 */
package eu.zenladex.gui.spycurve.internal;

import eu.zenladex.gui.spycurve.ImgSpyCurve;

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
 * Addon for adding a registry of images for the plug-in.<br>
 * <br>
 * The images can be retrieved in the plug-in using the
 * over-bridge method :
 * <br><br>
 * <code>{@code Image img = ImgSpyCurve.<ImgName>.getImage();}</code>
 * 
 */
public class ImageRegistryAddon
{
    @PostConstruct
    void startAddon(IEclipseContext applicationContext, Display display) {
        ImageRegistry reg = new ImageRegistry(display);
        applicationContext.set(PluginConstants.IMAGE_REGISTRY, reg);
        initializeImageRegistry(reg);
    }

    private static void initializeImageRegistry(ImageRegistry reg) {
        Bundle bundle = Platform.getBundle(PluginConstants.PLUGIN_ID);
        for (ImgSpyCurve curve : ImgSpyCurve.values()) {
            // Keys are the constant names, the same keys ImgSpyCurve uses for getImage and
            // getImageDescriptor; paths resolve inside this plug-in's bundle.
            reg.put(curve.name(), createImageDescriptor(bundle, curve.getPath()));
        }
    }

    private static ImageDescriptor createImageDescriptor(Bundle bundle, String path) {
        return ImageDescriptor.createFromURL(bundle.getEntry(path));
    }

    @PreDestroy
    void disposeAddon(@Named(PluginConstants.IMAGE_REGISTRY) ImageRegistry registry) {
    	// Disposing releases the SWT images the registry created from its descriptors.
    	registry.dispose();
    }
}
