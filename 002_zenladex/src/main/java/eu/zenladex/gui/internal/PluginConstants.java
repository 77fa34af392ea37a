/*
 * Holds the plug-in's identifiers and one shared preference store, created when the class loads
 * and bound to the instance scope under PLUGIN_ID; the private constructor keeps the class from
 * being instantiated.
 */
package eu.zenladex.gui.internal;

import com.opcoach.e4.preferences.ScopedPreferenceStore;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

@SuppressWarnings("restriction")
public final class PluginConstants {
	public static final String PLUGIN_ID = "eu.zenladex.gui";
	public static final String IMAGE_REGISTRY = "eu.zenladex.gui.imageregistry";
	/**
	 * The font registry for the plug-in
	 */
	public static final String FONT_REGISTRY = "eu.zenladex.gui.fontregistry";
	/**
	 * The preferences for the plug-in
	 */
	public static final IPreferenceStore PREFERENCE_STORE = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);

	private PluginConstants() {
	}
}
