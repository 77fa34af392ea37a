/*
 * Enum of the arcade plug-in's images, each constant holding a plug-in-relative path. The images
 * are looked up by constant name in an ImageRegistry fetched from the application context, and
 * getURI builds the matching platform URI.
 */
package eu.zenladex.gui.arcade;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public enum ImgArcade implements ImageProvider {

	OK_BUTTON("icons/okbutton.png");

	private String path;

	private ImgArcade(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Builds a platform:/plugin URI for this plug-in, e.g.
	 * platform:/plugin/eu.zenladex.gui.arcade/icons/okbutton.png.
	 */
	public String getURI() {
		return new StringBuilder("platform:/plugin/eu.zenladex.gui.arcade/")
				.append(path).toString();
	}

	public Image getImage() {
		// The registry is keyed by the constant name, such as OK_BUTTON, not by the path.
		return getImageRegistry().get(this.name());
	}

	public ImageDescriptor getImageDescriptor() {
		return getImageRegistry().getDescriptor(this.name());
	}

	/**
	 * Returns the Image Registry of the current Plugin, or null if it cannot be found.
	 */
	private static ImageRegistry getImageRegistry() {
		// The registry is looked up again on every call rather than cached.
		try {
			return ApplicationContextUtil.getContextObject(
					"eu.zenladex.gui.arcade.imageregistry",
					ImageRegistry.class);
		} catch (ObjectNotFoundException e) {
			ErrorReport.report(e);
			return null;
		}
	}
}
