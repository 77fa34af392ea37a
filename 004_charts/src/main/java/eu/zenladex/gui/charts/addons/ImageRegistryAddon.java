/*
 * Creates the shared image registry for the chart icons when the addon starts and disposes it when
 * the addon is torn down. The registry is put into the application context under the key that
 * ImgIChart reads. Every ImgIChart constant is then registered under its name, with a descriptor
 * for the file at its path in the eu.zenladex.gui.charts bundle.
 */
package eu.zenladex.gui.charts.addons;

import eu.zenladex.gui.charts.ImgIChart;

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
 * This addon loads images needed for the chart module
 */
public class ImageRegistryAddon {

	@PostConstruct
	void startAddon(final IEclipseContext applicationContext, final Display display) {
		// The registry is tied to the display because the images it creates are resources of that
		// display.
		final ImageRegistry reg= new ImageRegistry(display);
		applicationContext.set("eu.zenladex.gui.charts.imageregistry", reg);
		initializeImageRegistry(reg);
	}
	
	private static void initializeImageRegistry(final ImageRegistry reg) {	
		final Bundle bundle = Platform.getBundle("eu.zenladex.gui.charts");
		for (final ImgIChart chart: ImgIChart.values()) {
			reg.put(chart.name(),
					createImageDescriptor(bundle, chart.getPath()));
		}
	}
	
	private static ImageDescriptor createImageDescriptor(Bundle bundle,
			String path) {
		// The descriptor only records the URL; the image data is read when the registry first
		// creates the image.
		return ImageDescriptor.createFromURL(bundle.getEntry(path));
	}
	
	@PreDestroy
	void disposeAddon(
			@Named("eu.zenladex.gui.charts.imageregistry") ImageRegistry registry) {
		// Disposing the registry also disposes every image it has created, so ImgIChart images
		// must not be used after this.
		registry.dispose();
	}
}
