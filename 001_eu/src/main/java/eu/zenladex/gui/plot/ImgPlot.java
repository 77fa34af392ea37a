/*
 * Names each plot icon and pairs it with a relative image path. Images and descriptors are looked
 * up in an image registry that is fetched from the application context on every call. The lookup
 * key is the constant's name rather than its path. The path only feeds getPath and getURI, which
 * prefixes it with the plugin's platform URI. If the registry cannot be found, the error is
 * reported and the registry lookup yields null.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Icons of the plot plugin, looked up by name in the plugin's image registry.
 */
public enum ImgPlot implements ImageProvider {
    FREE_SKETCH("icons/freeSketch16.png"),
    PENCIL("icons/pencil16.png"),
    LINE("icons/line16.png"),
    RECTANGLE("icons/rectangle16.png"),
    ROUNDED_RECTANGLE("icons/roundedRectangle16.png"),
    ELLIPSE("icons/ellipse16.png"),
    TEXT("icons/text16.png"),
    ERASER("icons/eraser16.png"),
    CLEAR_SKETCH("icons/clear16.png"),
    ANNOTATION_APPEARANCE("icons/annotationStyle16.png"),
    ANNOTATION_ADD("icons/annotationAdd16.png"),
    LEFT_POSITION_ANNOTATION("icons/annotationLeft16.png"),
    RIGHT_POSITION_ANNOTATION("icons/annotationRight16.png"),
    FLOAT_POSITION_ANNOTATION("icons/annotationFloat16.png");

    private final String path;

    private ImgPlot(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getURI() {
        // For example, PENCIL gives platform:/plugin/eu.zenladex.gui.plot/icons/pencil16.png.
        return "platform:/plugin/eu.zenladex.gui.plot/" + path; //$NON-NLS-1$
    }

    @Override
    public Image getImage() {
        // Finds an image only if the registry holds one under this exact name, such as
        // FREE_SKETCH.
        return getImageRegistry().get(name());
    }

    public ImageDescriptor getImageDescriptor() {
        return getImageRegistry().getDescriptor(name());
    }

    private static ImageRegistry getImageRegistry() {
        try {
            return ApplicationContextUtil.getContextObject("eu.zenladex.gui.plot.imageregistry", ImageRegistry.class);
        } catch (ObjectNotFoundException e) {
            ErrorReport.report(e);
            return null;
        }
    }
}
