package eu.zenladex.gui.tables.xporters.internal;

/**
 * Keys shared between the addon that publishes the image registry and the code that looks it up in
 * the context.
 */
public interface PluginConstants {
    /**
     * Symbolic name of this plug-in's bundle.
     */
    public static final String PLUGIN_ID = "eu.zenladex.gui.tables.xporters";

    /**
     * Context key of the image registry that we provide.
     */
    public static final String IMAGE_REGISTRY = "eu.zenladex.gui.tables.xporters.imageregistry";
}
