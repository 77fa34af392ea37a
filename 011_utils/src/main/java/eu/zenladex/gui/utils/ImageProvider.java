package eu.zenladex.gui.utils;

import eu.zenladex.gui.utils.model.IGuiObject;

import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Gives an icon, usually from the image registry of the plug-in that owns it. The image is owned
 * by the registry and must not be disposed by the caller.
 */
public interface ImageProvider {

	Image getImage();

	ImageDescriptor getImageDescriptor();

	/**
	 * The platform URI of the icon, e.g. platform:/plugin/&lt;bundle&gt;/icons/x.png, or null
	 * when the icon has no file of its own (shared images).
	 */
	default String getURI() {
		// Null by default; providers backed by an icon file override it to give its platform URI.
		return null;
	}

	/**
	 * The icon URI of the object's image, for model elements that take an icon URI; empty when
	 * the object has no image or the image has no URI.
	 */
	static Optional<String> getImageUri(IGuiObject object) {
		final ImageProvider image = object.getImage();
		// ofNullable because getURI may give null.
		return image == null ? Optional.empty() : Optional.ofNullable(image.getURI());
	}

}
