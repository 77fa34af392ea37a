package eu.zenladex.gui.spycurve;

import eu.zenladex.gui.spycurve.internal.PluginConstants;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Enumerates all the images used in the SpyCurve plug-in.
 * 
 */
public enum ImgSpyCurve implements ImageProvider
{
	/* Graphics in the editors toolbars */
	BTN_IMPORT		("icons/import.png"),
	BTN_EXPORT		("icons/export.png"),
	BTN_APPLY		("icons/apply.png"),
	BTN_CANCEL		("icons/cancel.png"),
	BTN_DELETE		("icons/delete.png"),
	BTN_CALIBRATE	("icons/clbPoint.png"),
	BTN_NEW_SERIES	("icons/newSeries.png"),
	BTN_RESET		("icons/reset.png"), 
	BTN_ZOOM_IN		("icons/zoomOut.png"), 
	BTN_ZOOM_OUT	("icons/zoomIn.png"), 
	BTN_ZOOM_FIT	("icons/fitView.png"),
	BTN_PAN_VIEW	("icons/panView.png"), 
	BTN_ROTATE		("icons/rotate.png"), 
	BTN_FLIP_HRZ	("icons/flipHrz.png"), 
	BTN_FLIP_VRT	("icons/flipVrt.png"), 
	BTN_SKEW_DEG	("icons/skewDeg.png"), 
	/* Graphics for the mouse functions panel buttons */
	BTN_POINT_ADD   ("icons/addPoint.png"),
	BTN_POINT_AUTO  ("icons/autoPoint.png"),
	BTN_POINT_SETS  ("icons/opzSets.png"),
	BTN_POINT_VIEW  ("icons/viewPoints.png"),
	;

	/** The relative path of the graphic to the plug-in folder */
	private String path;
	
	/**
	 * Simple constructor of the {@code ImgSpyCurve}.
	 * 
	 * @param path The relative path of the graphic
	 */
	private ImgSpyCurve(final String path)			{this.path = path;}
	
	/**
	 * Returns the relative path of the graphic.
	 * @return The relative path of the graphic.
	 */
	public String getPath()	{
		return this.path;
	}
	
	/**
	 * Returns the platform URI to the graphic.
	 * @return The URI to the graphic
	 */
	@Override
	public String getURI()	{
		// Resolves the path against this plug-in's bundle, e.g.
		// "platform:/plugin/eu.zenladex.gui.spycurve/icons/import.png".
		return "platform:/plugin/" + PluginConstants.PLUGIN_ID + "/" + this.path;
	}
	
	/**
	 * Returns the {@code Image} 
	 * @return The SWT Image to the graphic
	 */
	@Override
	public Image getImage() {
		// Images are keyed by the enum constant name, the same key ImageRegistryAddon uses when
		// filling the registry. If the registry lookup returned null, this call throws a
		// NullPointerException.
		return getImageRegistry().get(this.name());
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return getImageRegistry().getDescriptor(this.name());
	}

	/**
	 * Retrieves the image registry where every image is stored.
	 * @return The SWT image registry, or {@code null} if it cannot be found
	 */
	private static ImageRegistry getImageRegistry() {
		try {
			// The registry is looked up in the application context on every call. It is present
			// only after ImageRegistryAddon has started and stored it under IMAGE_REGISTRY.
			return ApplicationContextUtil.getContextObject(PluginConstants.IMAGE_REGISTRY, ImageRegistry.class);
		} catch (ObjectNotFoundException e) {
			// The failure is reported and null is returned, so callers of getImage and
			// getImageDescriptor get no image.
			ErrorReport.report(e);
		}
		return null;
	}
}
