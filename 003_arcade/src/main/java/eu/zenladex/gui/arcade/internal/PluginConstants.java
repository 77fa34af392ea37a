package eu.zenladex.gui.arcade.internal;

/**
 * Constants for the plugin bundle.
 */
public final class PluginConstants {
    /**
     * The id of the bundle.
     */
    public static final String PLUGIN_ID = "eu.zenladex.gui.arcade"; //$NON-NLS-1$
    
    /**
     * The id of the image registry in the IEclipseContext
     */
    public static final String IMAGE_REGISTRY = "eu.zenladex.gui.arcade.imageregistry";

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private PluginConstants() {
        // Prevent instantiation of a constants class
    }
}
