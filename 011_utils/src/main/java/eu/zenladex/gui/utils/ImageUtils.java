package eu.zenladex.gui.utils;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class ImageUtils {

	/**
	 * Receives the frames of a clip one by one; closing it writes the clip out.
	 */
	public interface ClipSaver extends AutoCloseable {

		void addFrame(BufferedImage img);

	}

	private ImageUtils() {
	}

	/**
	 * Copies SWT pixel data into an ARGB image. Per-pixel alpha, an alpha mask or a transparent
	 * pixel value become AWT alpha; without them every pixel is opaque.
	 */
	public static BufferedImage convertToAWT(ImageData data) {
		final BufferedImage img = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_ARGB);
		final PaletteData palette = data.palette;
		// The mask is 0 at transparent pixels; it is taken only for mask or transparent-pixel
		// images.
		final ImageData mask = data.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_MASK
				|| data.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_PIXEL ? data.getTransparencyMask() : null;
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				final int pixel = data.getPixel(x, y);
				// The palette maps the pixel value for both direct and indexed images.
				final RGB rgb = palette.getRGB(pixel);
				int alpha = 255;
				// Per-pixel alpha wins over a global alpha, which wins over the mask.
				if (data.alphaData != null) {
					alpha = data.getAlpha(x, y);
				} else if (data.alpha != -1) {
					alpha = data.alpha;
				} else if (mask != null && mask.getPixel(x, y) == 0) {
					alpha = 0;
				}
				// Alpha 255 and RGB (1, 2, 3) pack to 0xFF010203.
				img.setRGB(x, y, alpha << 24 | rgb.red << 16 | rgb.green << 8 | rgb.blue);
			}
		}
		return img;
	}

}
