/*
 * Serves the platform's shared images by asking the running workbench on every call. Nothing is
 * cached here, and the workbench is touched only when an image or descriptor is requested. URIs
 * are not taken from the workbench but built from a fixed table of six keys joined onto the icon
 * folder path.
 */
package eu.zenladex.gui.utils;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.utils.ErrorReport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Shared images taken from the running workbench.
 */
public class SharedImagesUtils {

	/** Where the workbench keeps the files of the shared images that have a URI here. */
	private static final String WORKBENCH_ICONS = "platform:/plugin/org.eclipse.ui/icons/full/"; //$NON-NLS-1$

	/**
	 * Keys missing here still have images and descriptors; only their URI is null.
	 */
	private static final ImmutableMap<String, String> IMAGE_PATHS = ImmutableMap.<String, String>builder()
			.put(org.eclipse.ui.ISharedImages.IMG_TOOL_CUT, "etool16/cut_edit.png") //$NON-NLS-1$
			.put(org.eclipse.ui.ISharedImages.IMG_TOOL_COPY, "etool16/copy_edit.png") //$NON-NLS-1$
			.put(org.eclipse.ui.ISharedImages.IMG_TOOL_PASTE, "etool16/paste_edit.png") //$NON-NLS-1$
			.put(org.eclipse.ui.ISharedImages.IMG_TOOL_DELETE, "etool16/delete_edit.png") //$NON-NLS-1$
			.put(org.eclipse.ui.ISharedImages.IMG_OBJ_FOLDER, "obj16/fldr_obj.png") //$NON-NLS-1$
			.put(org.eclipse.ui.ISharedImages.IMG_OBJ_FILE, "obj16/file_obj.png") //$NON-NLS-1$
			.build();

	private static final ISharedImages WORKBENCH_IMAGES = new ISharedImages() {

		@Override
		public Image getImage(String key) {
			return workbenchImages().getImage(key);
		}

		@Override
		public ImageDescriptor getImageDescriptor(String key) {
			return workbenchImages().getImageDescriptor(key);
		}

		@Override
		public String getImageURI(String key) {
			final String path = IMAGE_PATHS.get(key);
			if (path == null) {
				// An unknown key is reported with its stack, which points at the caller that needs
				// a URI.
				ErrorReport.reportWithStack("No URI for shared image " + key);
				return null;
			}
			return WORKBENCH_ICONS + path;
		}

		@Override
		public ImageProvider getImageProvider(String key) {
			// The provider keeps only the key and resolves through the shared instance each time.
			// Its URI lookup gives null for an unknown key without reporting it.
			return new ImageProvider() {

				@Override
				public Image getImage() {
					return WORKBENCH_IMAGES.getImage(key);
				}

				@Override
				public ImageDescriptor getImageDescriptor() {
					return WORKBENCH_IMAGES.getImageDescriptor(key);
				}

				@Override
				public String getURI() {
					return IMAGE_PATHS.containsKey(key) ? WORKBENCH_ICONS + IMAGE_PATHS.get(key) : null;
				}
			};
		}
	};

	private SharedImagesUtils() {
	}

	/**
	 * The workbench must be running when an image is asked for.
	 */
	public static ISharedImages getSharedImages() {
		return WORKBENCH_IMAGES;
	}

	private static org.eclipse.ui.ISharedImages workbenchImages() {
		return PlatformUI.getWorkbench().getSharedImages();
	}

}
