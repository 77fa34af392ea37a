/*
 * Base for single-image media types; subclasses write one BufferedImage to a destination file and
 * may throw on failure.
 */
package eu.zenladex.gui.utils.media;

import java.awt.image.BufferedImage;
import java.io.File;

public abstract class ImageType extends MediaType {

	public ImageType(String extension, String description) {
		super(extension, description);
	}

	public abstract void saveToFile(BufferedImage img, File dest) throws Exception;

}
