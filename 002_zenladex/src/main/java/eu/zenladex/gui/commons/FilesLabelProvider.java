package eu.zenladex.gui.commons;

import eu.zenladex.gui.utils.SharedImagesUtils;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;

/**
 * Labels {@link File}s by name (the full path for a root, which has no name) with the workbench's
 * folder or file icon.
 */
public class FilesLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof File) {
			final File file = (File) element;
			// A root such as "/" has an empty name, so its path is shown.
			return file.getName().isEmpty() ? file.getPath() : file.getName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof File) {
			// Shared images belong to the workbench and are not disposed here.
			return SharedImagesUtils.getSharedImages().getImage(((File) element).isDirectory()
					? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE);
		}
		// Anything other than a File gets no image.
		return null;
	}

}
