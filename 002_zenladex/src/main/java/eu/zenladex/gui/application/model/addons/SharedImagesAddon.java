package eu.zenladex.gui.application.model.addons;

import eu.zenladex.gui.utils.ISharedImages;
import eu.zenladex.gui.utils.SharedImagesUtils;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Publishes the workbench's shared images as {@link ISharedImages} in the application context, where
 * SwtUtils.getSharedImages() looks for them.
 */
public class SharedImagesAddon {

	@PostConstruct
	void startAddon(IEclipseContext applicationContext) {
		// Keyed by the interface class, so lookups by ISharedImages.class find it.
		applicationContext.set(ISharedImages.class, SharedImagesUtils.getSharedImages());
	}
}
