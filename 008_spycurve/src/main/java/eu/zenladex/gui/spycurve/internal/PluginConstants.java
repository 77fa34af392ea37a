package eu.zenladex.gui.spycurve.internal;

/**
 * Constants used in the plug-in.
 * 
 */
@SuppressWarnings("javadoc")
public final class PluginConstants
{
	public static final String PLUGIN_ID = "eu.zenladex.gui.spycurve";  //$NON-NLS-1$

	/**
	 * This is the context key shared by ImageRegistryAddon, which stores the registry, and
	 * ImgSpyCurve, which reads it.
	 */
	public static final String IMAGE_REGISTRY = PLUGIN_ID + ".imageregistry"; //$NON-NLS-1$

	private PluginConstants() {}

}
