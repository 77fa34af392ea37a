/*
 * Checks that MediaType.JPG.saveToFile throws for an image with an alpha channel.
 */
package eu.zenladex.gui.utils.media;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTypeTest {

	@Test
	void saveWithoutWriterFails(@TempDir Path dir) {
		// a chart image has alpha, which no JPEG writer takes
		final BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		final File dest = dir.resolve("chart.jpg").toFile();
		assertThrows(Exception.class, () -> MediaType.JPG.saveToFile(img, dest));
		// A failed save must leave no file behind at the destination.
		assertFalse(dest.exists());
	}
}
