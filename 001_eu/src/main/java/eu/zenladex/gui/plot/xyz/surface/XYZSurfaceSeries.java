/*
 * Builds a Surface drawable from one coloured point per element that has a valid position.
 * doRefresh takes the coordinates and initial colour from the graph provider and hands the points
 * to the surface. When the provider also implements IXYZGraphProvider.Color, it then recolours the
 * same points from their final positions. eValues and points stay index-aligned, which the
 * recolouring pass relies on.
 */
package eu.zenladex.gui.plot.xyz.surface;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.xyz.AXYZSeries;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.utils.JZYUtils;
import eu.zenladex.gui.plot.xyz.utils.Surface;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;

public class XYZSurfaceSeries<I, E> extends AXYZSeries<I, E,IXYZGraphProvider<I, E>> {
	
	/**
	 * The only drawable of this series and the source of its bounds; it is built from the series
	 * properties.
	 */
	private final Surface surface;
	private List<E> eValues = Collections.emptyList();
	private List<Point> points = Collections.emptyList();
	
	XYZSurfaceSeries(XYZSurfaceGraph graph, XYZSurfaceSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		surface = new Surface(seriesProperties);
	}
	
	@Override
	public XYZSurfaceSeriesProperties getProperties() {
		return (XYZSurfaceSeriesProperties)super.getProperties();
	}
	
	
	@Override
	protected Iterable<AbstractDrawable> getDrawables() {
		return ImmutableList.<AbstractDrawable> of(surface);
	}
	
	@Override
	protected BoundingBox3d getBounds() {
		return surface.getBounds();
	}
	
	
	@Override
	protected void doRefresh() {
		ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
		int allElementsSize = allElements.size();
		List<E> eValues = Lists.newArrayListWithExpectedSize(allElementsSize);
		List<Point> points = Lists.newArrayListWithExpectedSize(allElementsSize);
		
		// previously created points are reused before new ones are allocated
		Iterator<Point> oldPoints = this.points.iterator();
		for(E e : allElements) {
			Point point;
			{
				IXYZGraphProvider.Point xyzPoint = graphProvider.getPoint(e);
				if(!xyzPoint.isValid()) {
					// Invalid points are skipped, which leaves the element out of eValues as well
					// as out of the surface.
					continue;
				}
				eValues.add(e);
				
				// Old Point objects are recycled in order; any that are left over are discarded
				// with the old list.
				if(oldPoints.hasNext()) {
					point = oldPoints.next();
					point.xyz.set(xyzPoint.x, xyzPoint.y, xyzPoint.z);
					point.rgb.r = xyzPoint.red;
					point.rgb.g = xyzPoint.green;
					point.rgb.b = xyzPoint.blue;
					point.rgb.a = xyzPoint.alpha;
				} else {
					point = new Point(new Coord3d(xyzPoint.x, xyzPoint.y, xyzPoint.z), new Color(xyzPoint.red, xyzPoint.green, xyzPoint.blue, xyzPoint.alpha));
				}
				points.add(point);
			}
		}
		
		this.eValues = eValues;
		this.points = points;
		surface.setOpaque(selectionProvider.isSelectionActive());
		surface.set(this.points);
		JZYUtils.fixBoundingBox(surface.getBounds());
		
		
		
		// Recolouring runs after surface.set and writes into the same Point objects the surface
		// was given.
		if(graphProvider instanceof IXYZGraphProvider.Color) { // TODO should be able to set color dynamically without recalculating the surface
			IXYZGraphProvider.Color<I, E> colorGraphProvider = (IXYZGraphProvider.Color<I, E>)graphProvider;
			
			RGBA opaque = RGBA.fromRGB(RGB.gray(), 0.2f);
			
			// beforeCalculateColor receives every element with a valid point and a new
			// BoundingBox3d built from the surface bounds.
			colorGraphProvider.beforeCalculateColor(eValues, new BoundingBox3d(surface.getBounds()));
			// A single provider point is reused for every element; setLocation copies the surface
			// point's coordinates into it before calculateColor.
			IXYZGraphProvider.Point surfacePoint = new IXYZGraphProvider.Point();
			Iterator<E> eIt = eValues.iterator();
			Iterator<Point> pIt = points.iterator();
			
			while(eIt.hasNext() && pIt.hasNext()) {
				E e = eIt.next();
				Point point = pIt.next();
				surfacePoint.setLocation(point.xyz);
				
				// Selected elements take the provider's computed colour. Unselected ones are set
				// to gray at alpha 0.2, which overrides the colour from the first pass.
				if(selectionProvider.isSelected(e)) {
					colorGraphProvider.calculateColor(e, surfacePoint);
					point.rgb.r = surfacePoint.red;
					point.rgb.g = surfacePoint.green;
					point.rgb.b = surfacePoint.blue;
					point.rgb.a = surfacePoint.alpha;
				} else {
					point.rgb.r = opaque.getRedFloat();
					point.rgb.g = opaque.getGreenFloat();
					point.rgb.b = opaque.getBlueFloat();
					point.rgb.a = opaque.getAlphaFloat();
				}
			}
			
			colorGraphProvider.afterCalculateColor();
		}
		
	}
	
	@Override
	protected Iterable<E> getAllVals() {
		return eValues;
	}
}
