/*
 * Creates one JFace image registry when the addon starts and publishes it in the Eclipse
 * application context. It then loads an image descriptor for every ImgPlot constant, keyed by the
 * constant's name and read from that constant's path in the plot bundle. The registry is disposed
 * when the addon is destroyed.
 */
package eu.zenladex.gui.plot.addons;

import eu.zenladex.gui.plot.ImgPlot;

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
	void startAddon(IEclipseContext appContext, Display display) {
		ImageRegistry reg = new ImageRegistry(display);
		
		// The registry is published before it is filled, and disposeAddon injects it back by this
		// same key.
		appContext.set("eu.zenladex.gui.plot.imageregistry", reg);
		
		initializeImageRegistry(reg);
	}
	
	private static void initializeImageRegistry(ImageRegistry reg) {
		Bundle bundle = Platform.getBundle("eu.zenladex.gui.plot");
        for(ImgPlot img : ImgPlot.values()) {
        		reg.put(img.name(), createImageDescriptor(bundle,img.getPath()));
        }
    }

    private static ImageDescriptor createImageDescriptor(Bundle bundle, String path) {
        return ImageDescriptor.createFromURL(bundle.getEntry(path));
    }
    
    @PreDestroy
    void disposeAddon(@Named("eu.zenladex.gui.plot.imageregistry") ImageRegistry registry) {
    		registry.dispose();
    }
	
}
