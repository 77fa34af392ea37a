package eu.zenladex.gui.spycurve.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;

/**
 * Miscellaneous static methods to process SWT images.
 * 
 */
public class ImageTools
{
	/** Flip a given image up/down */
	public static ImageData flipVertical(ImageData img) {
		return flip(img, true);
	}
	
	/** Flip a given image left/right */
	public static ImageData flipHorizontal(ImageData img) {
		return flip(img, false);
	}
	
	/**
	 * Rotates an image by 90 &deg; depending on a specified orientation.
	 * 
	 * @param img The image to rotate
	 * @param opz The orientation ({@code SWT.LEFT} or {@code SWT.RIGHT}); any other value returns the image unchanged
	 * @return The rotated image data
	 */
	public static ImageData rotate90(final ImageData img,
            final int opz) {
		
		if (opz != SWT.LEFT && opz != SWT.RIGHT) {
			return img;
		}
		
		int x=0, y=0;
		int width = 0, height = 0;
		// This assumes rows carry no padding, e.g. width 10 with bytesPerLine 40 gives 4 bytes per
		// pixel.
		int bytes_per_pixel = img.bytesPerLine / img.width;
		// Destination rows are packed with no padding. After the rotation, the old height becomes
		// the row length.
		int dest_bytes_per_line = img.height * bytes_per_pixel;
		int src_index, dest_index;
		byte[] new_data = new byte [img.data.length];
		byte[] new_alpha = null;
		if (img.alphaData != null) {
			new_alpha = new byte[img.alphaData.length]; 
		}

		for (int row = 0; row < img.height; row++) {
			for (int column = 0; column < img.width; column++) {
				switch (opz) {
				case SWT.LEFT:
					// For a 90° turn to the left, source pixel (column, row) moves to (row,
					// width-1-column).
					x = row;
					y = img.width - column - 1;
					width = img.height;
					height = img.width;
					break;
				case SWT.RIGHT:
					x = img.height - row - 1;
					y = column;
					width = img.height;
					height = img.width;
					break;
				}
				dest_index = y * dest_bytes_per_line + x * bytes_per_pixel;
				src_index = row * img.bytesPerLine + column * bytes_per_pixel;
				System.arraycopy(img.data, src_index, new_data, dest_index, bytes_per_pixel);
				if (img.alphaData != null) {
					// Alpha holds one byte per pixel, indexed y*width+x in the rotated image,
					// whose width is the old height.
					System.arraycopy(img.alphaData, row * img.width + column, new_alpha, y * img.height + x, 1);
				}
			}
		}
		// width and height are set only inside the loop, so an image with no pixels yields a 0x0
		// result.
		ImageData new_image = new ImageData(width, height, img.depth, img.palette, dest_bytes_per_line, new_data);
		if (img.alphaData != null) {
			new_image.alphaData = new_alpha;
		}
		
		return new_image;
	}

	/**
	 * Rotates an image depending on a specified angle.
	 * 
	 * @param img The image to rotate
	 * @param angle The angle in degrees
	 * @return The rotated image data
	 */
	public static ImageData rotateAngle(ImageData img, double angle) {
		
		// Angles under 0.1° return the same instance rather than a copy.
		if (Math.abs(angle) < 0.1) {
			return img;
		}
		
		angle = Math.PI * angle / 180.0;   // angle in radians
		double sin = Math.sin(angle);      // rotation sine
		double cos = Math.cos(angle);
		double abs_sin = Math.abs(sin);
		double abs_cos = Math.abs(cos);
		
		// new size and offsets based on size
		int new_width = (int) Math.ceil (img.width * abs_cos + img.height * abs_sin);
		int new_height = (int) Math.ceil(img.height * abs_cos + img.width * abs_sin);
		// Offsets shift the rotated coordinates so that negative results start at 0.
		int x_offset = (int) (Math.min(0.0, cos * img.width) + Math.min(0.0, -sin * img.height));
		x_offset = x_offset < 0 ? -x_offset : 0;
		int y_offset = (int) (Math.min(0.0, sin * img.width) + Math.min(0.0, cos * img.height));
		y_offset = y_offset < 0 ? -y_offset : 0;
		
		ImageData new_image = new ImageData(new_width, new_height, img.depth, img.palette);
		
		// make the new image transparent
		for (int row = 0; row < new_image.height; row++) {
			for (int col = 0; col < new_image.width; col++) {
				new_image.setAlpha(col, row, 0);
			}
		}
		
		int x_new, y_new;  // new coordinates
		
		for (int row = 0; row < img.height; row++) {
			for (int col = 0; col < img.width; col++) {
				x_new = (int) (cos * col - sin * row) + x_offset;
				// Only the upper bound is clamped; rounding down can still place pixels onto the
				// last row or column.
				x_new = x_new < new_width ? x_new : new_width - 1;
				y_new = (int) (sin * col + cos * row) + y_offset;
				y_new = y_new < new_height ? y_new : new_height - 1;
				
				new_image.setPixel(x_new, y_new, img.getPixel(col, row));
				// A global alpha (img.alpha >= 0) overrides the per-pixel alpha.
				new_image.setAlpha(x_new, y_new, img.alpha >= 0 ? img.alpha : img.getAlpha(col, row));
			}
		}
		return new_image;
	}

	/**
	 * Copies an image and creates its own alpha channel.
	 * 
	 * @param src_img The image to copy
	 * @return The copy of the image with alpha channel
	 */
	public static ImageData copyWithAlpha(final ImageData src_img) {
		
		ImageData new_img = (ImageData) src_img.clone();
		if (new_img.alphaData == null || new_img.alphaData.length == 0) {
			// Alpha is created with one byte per pixel and filled from the source's effective
			// alpha. Existing alpha data is kept as cloned.
			new_img.alphaData = new byte[src_img.width * src_img.height];
			for (int y = 0; y < src_img.height; y++) {
				for (int x = 0; x < src_img.width; x++) {
					new_img.setAlpha(x, y, src_img.getAlpha(x, y));
				}
			}
			
			return new_img;
		} 
		else {
			return new_img;
		}
	}

	/** Makes transparent every pixel whose color is within the tolerance of the given color */
	public static void maskColor(final ImageData src_img, final int color,
			final int alpha, double tolerance) {
		
		// color is read as 0xRRGGBB.
		int B = (color & 0x000000FF);
		int G = (color & 0x0000FF00) >> 8;
		int R = (color & 0x00FF0000) >> 16;
		int rgb, b, g, r;
		
		for (int y = 0; y < src_img.height; y++) {
			for (int x = 0; x < src_img.width; x++) {
				rgb = src_img.getPixel(x, y);
				b = (rgb & 0x000000FF);
				g = (rgb & 0x0000FF00) >> 8;
				r = (rgb & 0x00FF0000) >> 16;
				
				// The tolerance is relative to each channel of the reference color and uses strict
				// <. A reference channel of 0 therefore never matches, so such colors mask
				// nothing. alphaData must already exist.
				if (Math.abs(R-r) < R * tolerance
					&& Math.abs(G-g) < G * tolerance
					&& Math.abs(B-b) < B * tolerance) {
					src_img.alphaData[y * src_img.width + x] = (byte) 0;
				}
			}
		}
	}

	/** Makes transparent every pixel whose color is outside the tolerance of the given color */
	public static void maskByColor(final ImageData src_img, final int color, 
			final int alpha, double tolerance) {
		
		int B = (color & 0x000000FF);
		int G = (color & 0x0000FF00) >> 8;
		int R = (color & 0x00FF0000) >> 16;
		int rgb, b, g, r;
		
		for (int y = 0; y < src_img.height; y++) {
			for (int x = 0; x < src_img.width; x++) {
				rgb = src_img.getPixel(x, y);
				b = (rgb & 0x000000FF);
				g = (rgb & 0x0000FF00) >> 8;
				r = (rgb & 0x00FF0000) >> 16;
				
				// With <=, a reference channel of 0 requires an exact 0 match. Every pixel outside
				// the tolerance gets alpha 0.
				if (!(Math.abs(R-r) <= R * tolerance
					&& Math.abs(G-g) <= G * tolerance
					&& Math.abs(B-b) <= B * tolerance)) {
					src_img.alphaData[y * src_img.width + x] = (byte) 0;
				}
			}
		}
	}

	/** Returns the average RGB color of the square area of side {@code diam} centred on (x, y) */
	public static int getAverageColor(final ImageData src_img, 
						final int x, final int y, final int diam) {

		// Example: diam 5 gives rad 2, a 5x5 square, clipped at the image edges.
		int rad = diam / 2;
		int xx, yy, rgb;
		int min_x = Math.max(0, x - rad);
		int min_y = Math.max(0, y - rad);
		int max_x = Math.min(src_img.width - 1, x + rad);
		int max_y = Math.min(src_img.height - 1, y + rad);
		double R = 0.0, G = 0.0, B = 0.0;
		int n_pxls = 0;
		
		for (xx = min_x; xx <= max_x; xx++) {
			for (yy = min_y; yy <= max_y; yy++) {
				rgb = src_img.getPixel(xx, yy);
				B += rgb & 0x000000FF;
				G += (rgb & 0x0000FF00) >> 8;
				R += (rgb & 0x00FF0000) >> 16;
				n_pxls++;
			}
		}
		R = R / n_pxls;
		G = G / n_pxls;
		B = B / n_pxls;
		
		// Channel averages are truncated, not rounded.
		return ((int) R << 16) | ((int) G << 8) | (int) B; 
	}

	/** 
	 * Flip the given image up/down <i>if</i> {@code vertical} is set to {@code true} 
	 * or left/right <i>otherwise</i>
	 */
	protected static ImageData flip(final ImageData src_img, final boolean vertical) {
		int x = 0, y = 0;
		int src_index = 0;
		int dest_index = 0;
		// Rows are assumed unpadded, as in rotate90. The output uses packed rows of
		// width*bytes_per_pixel.
		int bytes_per_pixel = src_img.bytesPerLine / src_img.width;
		int dest_bytes_per_line = src_img.width * bytes_per_pixel;
		byte[] new_data = new byte [src_img.data.length];
		byte[] new_alpha = null;
		if (src_img.alphaData != null) {
			new_alpha = new byte[src_img.alphaData.length]; 
		}
		for (int src_y = 0; src_y < src_img.height; src_y++) {
			for (int src_x = 0; src_x < src_img.width; src_x++) {
				if (vertical) {
					x = src_x;
					y = src_img.height - src_y - 1;
				}
				else {
					x = src_img.width - src_x - 1;
					y = src_y;
				}
				dest_index = y * dest_bytes_per_line + x * bytes_per_pixel;
				src_index = src_y * src_img.bytesPerLine + src_x * bytes_per_pixel;
				System.arraycopy(src_img.data, src_index, new_data, dest_index, bytes_per_pixel);
				if (src_img.alphaData != null) {
					// Alpha is indexed y*width+x, since flipping keeps the dimensions.
					System.arraycopy(src_img.alphaData, src_y * src_img.width + src_x, 
										new_alpha, y * src_img.width + x, 1);
				}
			}
		}
		ImageData new_image = new ImageData(src_img.width, src_img.height, 
										src_img.depth, src_img.palette, 
										dest_bytes_per_line, new_data);
		if (src_img.alphaData != null) {
			new_image.alphaData = new_alpha;
		}
		return new_image;
	}
}
