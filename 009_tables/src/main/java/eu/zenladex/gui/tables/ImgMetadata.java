package eu.zenladex.gui.tables;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * GUI Tables metadata images.
 * 
 *
 */
public enum ImgMetadata implements ImageProvider {

	/**
	 * Each path is relative to the bundle root and is resolved by getURI.
	 */
	LOCK_VIEW_METADATA("icons/metadata/lockViews16.png"),

	// Image viewer
	IMAGE_VIEWER_FIT("icons/metadata/imageFit16.png"),

	IMAGE_VIEWER_ZOOM_IN("icons/metadata/imageZoomIn16.png"),

	IMAGE_VIEWER_ZOOM_OUT("icons/metadata/imageZoomOut16.png");

	private String path;

	private ImgMetadata(String path) {
		this.path = path;
	}

	/**
	 * @return the path of the image inside the bundle
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return The URI of the image descriptor.
	 */
	public String getURI() {
		// For example, LOCK_VIEW_METADATA resolves to
		// platform:/plugin/eu.zenladex.gui.tables/icons/metadata/lockViews16.png.
		return "platform:/plugin/eu.zenladex.gui.tables/" + path;
	}

	/**
	 * @return The image corresponding to the metadata image enumeration.
	 */
	@Override
	public Image getImage() {
		// Images are registered under the constant's name, so renaming a constant breaks the
		// lookup. If the registry is missing, this throws a NullPointerException.
		return getImageRegistry().get(this.name());
	}

	/**
	 * @return The image descriptor corresponding to the metadata image enumeration.
	 */
	public ImageDescriptor getImageDescriptor() {
		return getImageRegistry().getDescriptor(this.name());
	}

	/**
	 * @return Image registry containing the Gui Tables images, or null if not
	 *         found.
	 */
	private static ImageRegistry getImageRegistry() {
		try {
			// The registry is fetched from the application context on every call, and is never
			// cached.
			return ApplicationContextUtil.getContextObject("eu.zenladex.gui.tables.imageregistry", ImageRegistry.class);
		} catch (ObjectNotFoundException e) {
			ErrorReport.report(e);
			// The failure is reported, and callers then dereference null.
			return null;
		}
	}
}
