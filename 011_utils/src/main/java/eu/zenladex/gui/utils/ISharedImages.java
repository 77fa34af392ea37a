package eu.zenladex.gui.utils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The platform's shared images (folder, file, cut, copy, paste, ...), by the keys of
 * {@link org.eclipse.ui.ISharedImages}. The images are owned by the platform and must not be
 * disposed.
 */
public interface ISharedImages {

	/**
	 * @return the image, or null for an unknown key
	 */
	Image getImage(String key);

	/**
	 * @return the descriptor, or null for an unknown key
	 */
	ImageDescriptor getImageDescriptor(String key);

	/**
	 * @return the platform URI of the image file, for model elements that take an icon URI; null
	 *         for a key with no known file
	 */
	String getImageURI(String key);

	/**
	 * @return a provider for the image under <code>key</code>, for places that take an
	 *         {@link ImageProvider}
	 */
	ImageProvider getImageProvider(String key);

}
