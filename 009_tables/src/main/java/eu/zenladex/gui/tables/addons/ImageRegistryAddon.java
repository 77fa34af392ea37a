/*
 * Creates the image registry of the tables bundle when the addon starts and stores it in the
 * application context under the key that ImgTable looks up. It then fills the registry with a
 * descriptor for each ImgTable and ImgMetadata constant, keyed by name(). When the addon is
 * destroyed, the same registry is injected by that key and disposed, which frees the images
 * created from it.
 */
package eu.zenladex.gui.tables.addons;

import eu.zenladex.gui.tables.ImgMetadata;
import eu.zenladex.gui.tables.ImgTable;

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

	@PostConstruct
	void startAddon(IEclipseContext applicationContext, Display display) {
		ImageRegistry imageRegistry = new ImageRegistry(display);
		// The registry is stored before it is filled, but the put calls below work on this same
		// instance, so the context entry holds every descriptor once startAddon returns.
		applicationContext.set("eu.zenladex.gui.tables.imageregistry", imageRegistry);
		initializeImageRegistry(imageRegistry);
	}

	private static void initializeImageRegistry(ImageRegistry imageRegistry) {
		Bundle bundle = Platform.getBundle("eu.zenladex.gui.tables");
		for (ImgTable i : ImgTable.values()) {
			imageRegistry.put(i.name(), createImageDescriptor(bundle, i.getPath()));
		}
		for (ImgMetadata i : ImgMetadata.values()) {
			imageRegistry.put(i.name(), createImageDescriptor(bundle, i.getPath()));
		}

	}

	private static ImageDescriptor createImageDescriptor(Bundle bundle, String path) {
		return ImageDescriptor.createFromURL(bundle.getEntry(path));
	}

	@PreDestroy
	void disposeAddon(@Named("eu.zenladex.gui.tables.imageregistry") ImageRegistry registry) {
		registry.dispose();
	}

}
