/*
 * Sets the default window icons when the bundle starts and releases them when it stops. start
 * turns each product image descriptor into an SWT image and registers it with a disposal chain;
 * stop disposes that chain, so stop must follow start.
 */
package eu.zenladex.gui.internal;

import eu.zenladex.gui.Product;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	private IDisposableChain chain;

	@Override
	public void start(BundleContext context) throws Exception {
		// Created before any image is made, so every image below can be registered for disposal.
		chain = new IDisposableChain.Impl();

		// set the default shell icons
		List<ImageDescriptor> windowImageDescriptors = Product.getWindowImages();
		if (windowImageDescriptors.size() > 0) {
			Image[] windowImages = new Image[windowImageDescriptors.size()];
			for (int i = 0; i < windowImages.length; i++) {
				ImageDescriptor desc = windowImageDescriptors.get(i);
				Image image = desc.createImage();
				chain.addElementToDispose(SwtUtils.makeDisposable(image));
				windowImages[i] = image;
			}
			Window.setDefaultImages(windowImages);
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		chain.dispose();
		chain = null;
	}
}
