package eu.zenladex.gui.application.model.addons;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.Product;
import eu.zenladex.gui.internal.PluginConstants;

import java.util.List;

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
 * Publishes the image registry of {@link ImgZenlaDex} in the application context under
 * {@link PluginConstants#IMAGE_REGISTRY}: one descriptor per constant, keyed by the constant's name.
 * LOGO and WELCOME_VIEW_IMAGE come from the product (its first window image and its welcomeViewIcon).
 */
public class ImageRegistryAddon {

	@PostConstruct
	void startAddon(IEclipseContext applicationContext, Display display) {
		// Images made by the registry belong to this display and are released when the registry is
		// disposed.
		ImageRegistry reg = new ImageRegistry(display);
		applicationContext.set(PluginConstants.IMAGE_REGISTRY, reg);
		Bundle bundle = Platform.getBundle(PluginConstants.PLUGIN_ID);
		for (ImgZenlaDex img : ImgZenlaDex.values()) {
			// These two come from the product below.
			if (img != ImgZenlaDex.LOGO && img != ImgZenlaDex.WELCOME_VIEW_IMAGE) {
				// The path is an entry inside this plug-in's bundle.
				reg.put(img.name(), ImageDescriptor.createFromURL(bundle.getEntry(img.getPath())));
			}
		}
		List<ImageDescriptor> windowImages = Product.getWindowImages();
		// The fallback is the LOGO_ZENLADEX descriptor the loop just put, so this must run after
		// the loop.
		reg.put(ImgZenlaDex.LOGO.name(), windowImages.isEmpty() ? reg.getDescriptor(ImgZenlaDex.LOGO_ZENLADEX.name())
				: windowImages.get(0));
		// welcomeViewIcon is a path in this bundle; without it the WELCOME_ZENLADEX path is used.
		String welcomeIcon = Product.getProperty("welcomeViewIcon", ImgZenlaDex.WELCOME_ZENLADEX.getPath());
		reg.put(ImgZenlaDex.WELCOME_VIEW_IMAGE.name(), ImageDescriptor.createFromURL(bundle.getEntry(welcomeIcon)));
	}

	@PreDestroy
	void disposeAddon(@Named(PluginConstants.IMAGE_REGISTRY) ImageRegistry registry) {
		registry.dispose();
	}
}
