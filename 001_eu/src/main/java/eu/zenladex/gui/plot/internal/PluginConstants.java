package eu.zenladex.gui.plot.internal;

/**
 * Constants related to plugin.
 */
public final class PluginConstants {

	/**
	 * Plug-in ID
	 */
	public static final String PLUGIN_ID = "eu.zenladex.gui.plot"; //$NON-NLS-1$

	/**
	 * Image registry key.
	 */
	public static final String IMAGE_REGISTRY = "eu.zenladex.gui.plot.imageregistry";

	/**
	 * Holds constants only; never instantiated.
	 */
	private PluginConstants() {
	};

}
