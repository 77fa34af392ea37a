/*
 * Defines the preference keys for image export, registers their defaults and offers static helpers
 * that read and write them. Callers get the output directory from getBaseDirectory, which prefers
 * a user-chosen path and otherwise uses an IMAGES folder inside the current project. They get the
 * image format from getPreferredImageFormat, which falls back to PNG when the stored extension
 * matches no image type or reading it throws.
 */
package eu.zenladex.gui.preferences.image;

import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.utils.media.ImageType;
import eu.zenladex.gui.utils.media.MediaType;
import eu.zenladex.utils.ErrorReport;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class SaveAsImagePreferenceInitializer extends AbstractPreferenceInitializer {
	
	public static final String PREF_IMAGE_FORMAT = "IMAGE_FORMAT";
	private static final String PREF_IMAGE_FORMAT_DEFAULT = MediaType.PNG.getExtension();

	public static final String PREF_CUSTOM_IMAGE_DIR = "CUSTOM_IMAGE_DIR";
	private static final boolean PREF_CUSTOM_IMAGE_DIR_DEFAULT = false;
	
	public static final String PREF_IMAGE_DIR = "IMAGE_DIR";
	
	@Override
	public void initializeDefaultPreferences() {
		// Only the format and the custom-directory flag get defaults here; the directory path
		// itself has none.
		IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode("eu.zenladex.gui"); //$NON-NLS-1$
		defaults.put(PREF_IMAGE_FORMAT, PREF_IMAGE_FORMAT_DEFAULT);
		defaults.putBoolean(PREF_CUSTOM_IMAGE_DIR, PREF_CUSTOM_IMAGE_DIR_DEFAULT);
	}
	
	public static File getBaseDirectory() {
		if (PluginConstants.PREFERENCE_STORE.getBoolean(PREF_CUSTOM_IMAGE_DIR)) {
			String fileName = PluginConstants.PREFERENCE_STORE.getString(PREF_IMAGE_DIR);
			// A custom directory is used only when the flag is set and a non-empty path string is stored.
			if (fileName != null && !fileName.isEmpty()) {
				return new File(fileName);
			}
		}
		// Fallback is <project directory>/IMAGES; mkdir creates only that last level, so the
		// project directory itself must already exist.
		File prj = IProjectManager.getInstance().getProject().getProjectDirectory();
		File dir = new File(prj, "IMAGES"); //$NON-NLS-1$
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
	
	public static ImageType getPreferredImageFormat() {
		String format = null;
		try {
			format = PluginConstants.PREFERENCE_STORE.getString(PREF_IMAGE_FORMAT);
			// A stored extension with no matching image type yields PNG, so callers never receive
			// null.
			ImageType type = MediaType.getImageTypeByExtension(format);
			if (type != null) {
				return type;
			} else {
				return ImageType.PNG;
			}
		} catch (Exception e) {
			// format is still null if the store read threw before assigning it, and the report
			// then carries only the exception.
			if (format != null) {
				ErrorReport.report("Invalid format: " + format, e); //$NON-NLS-1$
			} else {
				ErrorReport.report(e);
			}
			
			return ImageType.PNG;
		}
	}
	
	public static void setPreferredImageFormat(ImageType format) {
		PluginConstants.PREFERENCE_STORE.setValue(PREF_IMAGE_FORMAT, format.getExtension());
	}
	
	public static MediaType getPreferredFormat() {
		return getPreferredImageFormat();
	}
	
	/**
	 * Only image types can be stored; any other media type is reported and leaves the stored
	 * format unchanged.
	 */
	public static void setPreferredFormat(MediaType format) {
		if (format instanceof ImageType) {
			setPreferredImageFormat((ImageType) format);
		} else {
			ErrorReport.report("Unexpected media type " + format.getDescription()); //$NON-NLS-1$
		}
	}
}
