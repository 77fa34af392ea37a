/*
 * Holds the plugin identifier and the image registry key built from it.
 */
package eu.zenladex.gui.tables.internal;

public interface PluginConstants {
	final String PLUGIN_ID = "eu.zenladex.gui.tables";
	final String IMAGE_REGISTRY = PLUGIN_ID + ".imageregistry";
}
