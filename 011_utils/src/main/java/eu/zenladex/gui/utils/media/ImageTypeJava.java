/*
 * Writes still images through ImageIO using a stored format name, which is kept apart from the
 * file extension held by MediaType.
 */
package eu.zenladex.gui.utils.media;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

class ImageTypeJava extends ImageType {
	private final String format;

	public ImageTypeJava(String format, String extension, String description) {
		super(extension, description);
		this.format = format;
	}

	@Override
	public void saveToFile(BufferedImage img, File dest) throws Exception {
		// ImageIO.write returns false instead of throwing when no writer handles the format, so
		// that result is turned into an exception here.
		if (!ImageIO.write(img, format, dest)) {
			throw new Exception("No suitable writer for format " + format);
		}
	}

}
