package eu.zenladex.gui.charts.internal;

import com.opcoach.e4.preferences.ScopedPreferenceStore;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Constants used to avoid having to write plugin names or image registry several times
 * 
 */
public final class PluginConstants {
	/** The plugin identifier */
	public static final String PLUGIN_ID = "eu.zenladex.gui.charts"; //$NON-NLS-1$

	/** The image registry plug-in key */
	public static final String IMAGE_REGISTRY = "eu.zenladex.gui.charts.imageregistry"; //$NON-NLS-1$

	/** Preference store for this plug-in */
	public static final IPreferenceStore PREFERENCE_STORE = new ScopedPreferenceStore(InstanceScope.INSTANCE,
			PLUGIN_ID);

	/**
	 * Holds only constants and is never instantiated.
	 */
	private PluginConstants() {
	}
}
