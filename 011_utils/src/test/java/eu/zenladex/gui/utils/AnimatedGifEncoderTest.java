/*
 * Writes a three-frame animated GIF with AnimatedGifEncoder into a temporary directory, then reads
 * it back through ImageIO's GIF reader to check the frame count, the size and colour of a frame,
 * the frame delay and the loop setting. The encoder calls go in order: start, the settings, one
 * addFrame per frame, and finish before the file is opened.
 */
package eu.zenladex.gui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnimatedGifEncoderTest {

	@Test
	void writesEveryFrameWithDelayAndLoop(@TempDir Path dir) throws Exception {
		final File file = dir.resolve("clip.gif").toFile();
		final AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(file.getAbsolutePath());
		encoder.setRepeat(0);
		// GIF stores the delay in hundredths of a second, so the 200 given here is expected back
		// as "20" in the frame metadata.
		encoder.setDelay(200);
		final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (final Color c : colors) {
			// Each frame is one solid colour, so a single pixel is enough to tell which frame was
			// read.
			final BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 20, 10);
			g.dispose();
			encoder.addFrame(img);
		}
		encoder.finish();

		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			final ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			// Passing true lets the reader scan the whole stream, so the count covers all three
			// frames added.
			assertEquals(3, reader.getNumImages(true));

			final BufferedImage second = reader.read(1);
			assertEquals(20, second.getWidth());
			assertEquals(Color.GREEN.getRGB(), second.getRGB(5, 5));

			// The standard GIF image metadata tree of the first frame carries both the graphic
			// control extension and the application extension checked below.
			final IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
			final IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
			assertEquals("20", control.getAttribute("delayTime"));
			final IIOMetadataNode loop = (IIOMetadataNode) root.getElementsByTagName("ApplicationExtension").item(0);
			assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
			// Loop count 0: forever.
			final byte[] data = (byte[]) loop.getUserObject();
			// Bytes 1 and 2 of the NETSCAPE sub-block hold the loop count as a little-endian
			// 16-bit number, so both being zero matches setRepeat(0).
			assertTrue(data[1] == 0 && data[2] == 0);
			reader.dispose();
		}
	}
}
