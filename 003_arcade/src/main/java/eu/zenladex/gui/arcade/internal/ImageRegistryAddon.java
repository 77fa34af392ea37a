package eu.zenladex.gui.arcade.internal;

import eu.zenladex.gui.arcade.ImgArcade;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Named;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ImageRegistryAddon {
	/**
	 * The registry is published in the application context before it is filled, so any lookup
	 * under IMAGE_REGISTRY finds the same instance that later gets the images.
	 */
	@PostConstruct
	void startAddon(IEclipseContext applicationContext, Display display)
	{
		ImageRegistry reg = new ImageRegistry(display);
        applicationContext.set(PluginConstants.IMAGE_REGISTRY, reg);
		// One descriptor is registered per ImgArcade constant, keyed by the constant's name, so
		// callers fetch images with arcade.name().
		initializeImageRegistry(reg);
	}
	
    /**
     * This method initializes the image registry by caching images that are
     * often used by the system.
     */
    private static void initializeImageRegistry(ImageRegistry reg) {
        Bundle bundle = Platform.getBundle(PluginConstants.PLUGIN_ID);
		for (ImgArcade arcade : ImgArcade.values()) {
			reg.put(arcade.name(), createImageDescriptor(bundle, arcade.getPath()));
		}
    }
    
    /**
     * Create an image descriptor.
     * 
     * @param bundle the bundle that contains the image
     * @param path the path relative to the bundle
     * @return the image descriptor
     */
    private static ImageDescriptor createImageDescriptor(Bundle bundle, String path) {
        // A path that is not in the bundle gives a null URL from getEntry, and the descriptor is
        // still registered under that key.
        return ImageDescriptor.createFromURL(bundle.getEntry(path));
    }
	
	/**
	 * The registry is taken back from the context by its key and disposed here, which releases
	 * every image it created.
	 */
	@PreDestroy
	void disposeAddon(@Named(PluginConstants.IMAGE_REGISTRY) ImageRegistry registry)
	{
		registry.dispose();
	}
}
