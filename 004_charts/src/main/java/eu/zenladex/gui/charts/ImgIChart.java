/*
 * Lists the chart module's icons, and each constant holds a path relative to the plug-in root.
 * Icons are not loaded here. getImage and getImageDescriptor fetch them from a shared
 * ImageRegistry, which is stored in the application context under the key
 * eu.zenladex.gui.charts.imageregistry and keyed by constant name. ImageRegistryAddon creates that
 * registry at startup and registers every constant by iterating over values(), so adding a
 * constant with its path is enough to make it available. Callers use a constant through the
 * ImageProvider methods, or through getURI when they need a platform URI instead of an image.
 */
package eu.zenladex.gui.charts;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Image provider for the chart module
 *
 */
public enum ImgIChart implements ImageProvider {
	/**
	 * Chart view icon
	 */
	DEFAULT_CHART("icons/nxChartView.png"),
	/**
	 * Quick Plot icon
	 */
	QUICK_PLOT("icons/quickPlot.png"),
	/**
	 * New chart icon
	 */
	NEW_CHART("icons/nxChartAdd.png"),
	/**
	 * Rename chart icon
	 */
	EDIT_CHART("icons/chartEdit16.png"),
	/**
	 * Rename series icon
	 */
	EDIT_SERIES("icons/dataEdit16.png"),
	/**
	 * Rename tooltip icon
	 */
	EDIT_TOOLTIP("icons/tooltipEdit16.png"),
	/**
	 * Save as image icon
	 */
	SAVE_AS_IMAGE("icons/saveChartImage16.png"),
	/**
	 * Convert chart icon
	 */
	CONVERT_CHART("icons/convertChart16.png"), 
	/*
	 * View legend icon
	 */
	VIEW_LEGEND("icons/viewLegend16.png"), 
	/*
	 * Rotate legend icon
	 */
	ROTATE_LEGEND("icons/rotateLegend16.png"), 
	/*
	 * Position legend icon
	 */
	POSITION_LEGEND("icons/positionLegend16.png"), 
	/*
	 * Left position legend icon
	 */
	LEFT_POSITION_LEGEND("icons/leftLegend16.png"),
	/*
	 * Right position legend icon
	 */
	RIGHT_POSITION_LEGEND("icons/rightLegend.png"),
	/*
	 * Float position legend icon
	 */
	FLOAT_POSITION_LEGEND("icons/floatLegend16.png"),
	/*
	 * Zoom icon
	 */
	ZOOM("icons/zoomView16.png"), 
	/*
	 * Zoom auto icon
	 */
	ZOOM_AUTO("icons/autoView16.png"), 
	/*
	 * Zoom fit icon
	 */
	ZOOM_FIT("icons/fitView16.png"), 
	/**
	 * The remaining constants follow the same pattern, and each name becomes the registry key for
	 * its icon.
	 */
	ZOOM_MANUAL("icons/zoom16.png"), 
	ZOOM_IN("icons/zoomIn16.png"), 
	ZOOM_OUT("icons/zoomOut16.png"), 
	ZOOM_GOBACK("icons/zoomBack16.png"), 
	PAN("icons/panView16.png"), 
	CLIPPING("icons/clipView16.png"), 
	RANGE_AUTO("icons/autoRange16.png"), 
	TOOLTIPS("icons/tooltips16.png"), 
	PIE_RESET("icons/pieReset16.png"), 
	PIE_ROTATE_PLUS("icons/pieRotPlus16.png"), 
	PIE_ROTATE_MINUS("icons/pieRotMinus16.png"), 
	PIE_EXPLODE_MORE("icons/pieExplMore16.png"), 
	PIE_EXPLODE_LESS("icons/pieExplLess16.png"), 
	VIEW_MANUAL("icons/rotateView16.png"), 
	VIEW_XY("icons/viewXY16.png"), 
	VIEW_XZ("icons/viewXZ16.png"), 
	VIEW_YZ("icons/viewYZ16.png"), 
	VIEW_XYZ("icons/viewXYZ16.png"), 
	SERIES_ADD("icons/addSeries.png"),
	SERIES_DELETE("icons/delete.png"), 
	SERIES_ADDSUB("icons/addSSeries.png"), 
	SERIES_CLONE("icons/cloneSeries.png"), 
	MOVE_DOWN("icons/moveDown.png"),
	MOVE_UP("icons/moveUp.png"),
	MOVE_RIGHT("icons/moveRight.png"),
	MOVE_LEFT("icons/moveLeft.png"),
	MANAGE_FONT("icons/editFont16.png"), 
	REMOVE("icons/remove.png"), 
	SERIES_IMPORT("icons/import.png"), 
	RESET("icons/reset.png"), 
	/**
	 * Chart-type icons sit under icons/charts/, one level below the action icons.
	 */
	CHART_SCATTER("icons/charts/Scatter16.png"), 
	CHART_BUBBLE("icons/charts/unfBubble16.png"), 
	CHART_BUBBLE_GRADIENT("icons/charts/grdBubble16.png"), 
	CHART_VBAR("icons/charts/vBar16.png"), 
	CHART_VBAR_CUM("icons/charts/vCumBar16.png"), 
	CHART_VBAR_NRM("icons/charts/vNrmBar16.png"), 
	CHART_HBAR("icons/charts/hBar16.png"), 
	CHART_HBAR_CUM("icons/charts/hCumBar16.png"), 
	CHART_HBAR_NRM("icons/charts/hNrmBar16.png"), 
	CHART_AREA("icons/charts/Area16.png"), 
	CHART_PIE("icons/charts/Pie16.png"), 
	CHART_PARALLEL("icons/charts/Parallel16.png"), 
	CHART_RADIAL("icons/charts/Radial16.png"), 
	CHART_CLUSTER("icons/charts/Cluster16.png"), 
	CHART_REGRESSION("icons/charts/Regression16.png"), 
	CHART_3D_MESH("icons/charts/3DMesh16.png"), 
	CHART_3D_SCATTER("icons/charts/3DScatter16.png"), 
	CHART_3D_BUBBLE("icons/charts/3DUnfBubble16.png"), 
	CHART_3D_BUBBLE_GRADIENT("icons/charts/3DGrdBubble16.png"), 
	CHART_CANDLE("icons/charts/Candle16.png"),
	CHART_TERNARY("icons/charts/Ternary16.png"), 
	CHART_TERNARY_GRADIENT("icons/charts/grdTernary16.png"), 
	SELECT_TABLE("icons/selectTable16.png"); 
	/**
	 * The stored path is used unchanged by getPath, by getURI and by the addon's bundle entry
	 * lookup.
	 */
	private ImgIChart(String ressourcePath){
		path = ressourcePath;
	}
	private String path;

	public String getPath(){
		return path;
	}

	/**
	 * Used where a resource is referenced by URI rather than through the registry; the bundle name
	 * is fixed here and must match the plug-in that holds the icons.
	 */
	public String getURI(){
		// For example, DEFAULT_CHART yields
		// platform:/plugin/eu.zenladex.gui.charts/icons/nxChartView.png.
		return "platform:/plugin/eu.zenladex.gui.charts/"+path;
	}
	/* (non-Javadoc)
	 * @see eu.zenladex.gui.utils.ImageProvider#getImage()
	 */
	@Override
	public Image getImage(){
		// Looks up the key name(), which is the same key the addon used with put. On first access
		// the registry creates the image from its descriptor and then keeps returning that one
		// instance.
		return getImageRegistry().get(name());
	}
	/* (non-Javadoc)
	 * @see eu.zenladex.gui.utils.ImageProvider#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor(){
		// Gives the descriptor that was registered for this constant, without creating an image.
		return getImageRegistry().getDescriptor(name());
	}
	
	/**
	 * Fetches the registry from the application context on each call rather than caching it. If
	 * the addon has not stored it yet, the lookup error is reported and null is returned.
	 */
	private static ImageRegistry getImageRegistry() {
		final ImageRegistry reg;
		try {
			reg = ApplicationContextUtil.getContextObject("eu.zenladex.gui.charts.imageregistry", ImageRegistry.class);
		} catch (final ObjectNotFoundException e) {
			ErrorReport.report(e);
			return null;
		}
		return reg;
	}
}
