package eu.zenladex.gui.utils;

import com.google.common.collect.Maps;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;

/**
 * Creates colours, fonts and images on one device and keeps them until the manager is disposed.
 * Equal descriptions share one resource, so callers may ask for the same colour on every paint
 * without leaking; everything handed out becomes invalid when the manager is disposed.
 */
public class ResourceManager implements IDisposable, AutoCloseable {

	private final Device device;
	/**
	 * Keys compare by RGB.equals, so an RGBA and a plain RGB with the same channels get separate
	 * entries.
	 */
	private final Map<RGB, Color> colors = Maps.newHashMap();
	private final Map<FontDescriptor, Font> fonts = Maps.newHashMap();
	private final Map<ImageDescriptor, Image> images = Maps.newHashMap();
	private boolean disposed = false;

	public ResourceManager(Device device) {
		this.device = device;
		// The default font follows the device's system font, which getFont(null) hands out.
		DefaultFontManager.init(device);
	}

	/**
	 * An RGBA gives a colour with its alpha; a null colour gives black.
	 */
	public Color getColor(RGB rgb) {
		checkNotDisposed();
		// A null colour shares the entry of an explicit black.
		final RGB key = rgb != null ? rgb : RGB.black();
		Color color = colors.get(key);
		if (color == null) {
			// Only an RGBA key creates a colour with alpha; any other RGB is opaque.
			if (key instanceof RGBA) {
				color = new Color(device, key.getRed(), key.getGreen(), key.getBlue(), ((RGBA) key).getAlpha());
			} else {
				color = new Color(device, key.getRed(), key.getGreen(), key.getBlue());
			}
			colors.put(key, color);
		}
		return color;
	}

	/**
	 * A null descriptor gives the device's default font, which this manager does not own.
	 */
	public Font getFont(FontDescriptor fontDescriptor) {
		checkNotDisposed();
		if (fontDescriptor == null) {
			// Not put in the map, so dispose leaves it alone.
			return DefaultFontManager.getDefaultFontSwt();
		}
		Font font = fonts.get(fontDescriptor);
		if (font == null) {
			font = new Font(device, fontDescriptor.toFontData());
			fonts.put(fontDescriptor, font);
		}
		return font;
	}

	/**
	 * A descriptor that cannot be loaded gives null and is reported.
	 */
	public Image getImage(ImageDescriptor descriptor) {
		checkNotDisposed();
		// Failed loads are not cached, so each later call tries again and reports again.
		Image image = images.get(descriptor);
		if (image == null) {
			// With false, createImage gives null on failure instead of a placeholder image.
			image = descriptor.createImage(false, device);
			if (image == null) {
				ErrorReport.report("Cannot create image " + descriptor);
				return null;
			}
			images.put(descriptor, image);
		}
		return image;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Releases every resource handed out; calling it again does nothing.
	 */
	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		// Set before releasing, so later get calls fail even if releasing throws.
		disposed = true;
		disposeAll(colors);
		disposeAll(fonts);
		disposeAll(images);
	}

	@Override
	public void close() {
		// Lets try-with-resources dispose the manager.
		dispose();
	}

	private static void disposeAll(Map<?, ? extends Resource> resources) {
		for (final Resource r : resources.values()) {
			// Resources a caller has already disposed are skipped.
			if (!r.isDisposed()) {
				r.dispose();
			}
		}
		// The maps let go of the released resources.
		resources.clear();
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("ResourceManager already disposed");
		}
	}

}
