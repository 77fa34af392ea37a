/*
 * Turns the elements of a content provider's input into coloured 3D points held in a single strip
 * drawable. doRefresh asks the graph provider for each element's coordinates, drops invalid ones,
 * colours the rest by selection and highlight state, and hands the list to the strip. A change to
 * the point colour triggers the same rebuild plus a series-changed notification.
 */
package eu.zenladex.gui.plot.xyz.scatter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.xyz.AXYZSeries;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.utils.JZYUtils;
import eu.zenladex.gui.plot.xyz.utils.LineStrip;
import eu.zenladex.gui.plot.xyz.utils.PointStrip;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;

public class XYZScatterSeries<I, E> extends AXYZSeries<I, E,IXYZGraphProvider<I, E>> {
	
	/**
	 * Declared as PointStrip but built as a LineStrip from the series properties; it is the only
	 * drawable and also supplies the bounds.
	 */
	private final PointStrip lineStrip;
	/**
	 * Elements that produced a valid point on the last refresh; empty until the first refresh.
	 */
	private List<E> eValues = Collections.emptyList();
	/**
	 * Points built on the last refresh, in element order. This list can be longer than eValues,
	 * because each highlighted element adds two extra points.
	 */
	private List<Point> points = Collections.emptyList();
	
	
	
	XYZScatterSeries(XYZScatterGraph graph, XYZScatterSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		lineStrip = new LineStrip(seriesProperties);
		
		// Only pointColor changes are watched here; the points are rebuilt and listeners are told
		// the series changed.
		PropertyListeners.subscribeSomeND(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				doRefresh();
				notifySeriesChanged();
			}
		}, new String[] {"pointColor"}).subscribe(seriesProperties);
		
	}
	
	
	@Override
	public XYZScatterSeriesProperties getProperties() {
		return (XYZScatterSeriesProperties)super.getProperties();
	}
	
	
	@Override
	protected Iterable<AbstractDrawable> getDrawables() {
		return ImmutableList.<AbstractDrawable> of(lineStrip);
	}
	
	@Override
	protected BoundingBox3d getBounds() {
		return lineStrip.getBounds();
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
			IXYZGraphProvider.Point xyzPoint = graphProvider.getPoint(e);
			// Invalid points are skipped entirely, so the element is also left out of eValues and
			// getAllVals.
			if(!xyzPoint.isValid()) {
				continue;
			}
			eValues.add(e);
			
			
			// highlighted elements get a larger orange point with a white one on top
			if(selectionProvider.isHighlighted(e)) {
				RGBA highlightColor = RGBA.fromRGB(RGB.orange(), 1f);
				if(oldPoints.hasNext()) {
					point = oldPoints.next();
					point.xyz.set(xyzPoint.x, xyzPoint.y, xyzPoint.z);
					point.rgb.r = highlightColor.getRedFloat();
					point.rgb.g = highlightColor.getGreenFloat();
					point.rgb.b = highlightColor.getBlueFloat();
					point.rgb.a = highlightColor.getAlphaFloat();
				} else {
					point = new Point(new Coord3d(xyzPoint.x, xyzPoint.y, xyzPoint.z), new Color(highlightColor.getRedFloat(), highlightColor.getGreenFloat(), highlightColor.getBlueFloat(), highlightColor.getAlphaFloat()));
				}
				
				// Example: with pointWidth 3, a highlighted element yields an orange point of
				// width 13, a white point of width 5, and then its regular point of width 3, all
				// at the same coordinates.
				point.width = getProperties().getPointWidth() + 10;
				points.add(point);
				
				RGBA whiteColor = RGBA.fromRGB(RGB.white(), 1f);
				if(oldPoints.hasNext()) {
					point = oldPoints.next();
					point.xyz.set(xyzPoint.x, xyzPoint.y, xyzPoint.z);
					point.rgb.r = whiteColor.getRedFloat();
					point.rgb.g = whiteColor.getGreenFloat();
					point.rgb.b = whiteColor.getBlueFloat();
					point.rgb.a = whiteColor.getAlphaFloat();
				} else {
					point = new Point(new Coord3d(xyzPoint.x, xyzPoint.y, xyzPoint.z), new Color(whiteColor.getRedFloat(), whiteColor.getGreenFloat(), whiteColor.getBlueFloat(), whiteColor.getAlphaFloat()));
				}
				point.width = getProperties().getPointWidth() + 2;
				points.add(point);
			}
			
			// Selected elements use the configured point colour; all others get gray at alpha 0.2.
			RGBA color = selectionProvider.isSelected(e) ? RGBA.fromRGB(getProperties().getPointColor()) : RGBA.fromRGB(RGB.gray(), 0.2f);
			if(oldPoints.hasNext()) {
				point = oldPoints.next();
				point.xyz.set(xyzPoint.x, xyzPoint.y, xyzPoint.z);
				point.rgb.r = color.getRedFloat();
				point.rgb.g = color.getGreenFloat();
				point.rgb.b = color.getBlueFloat();
				point.rgb.a = color.getAlphaFloat();
			} else {
				point = new Point(new Coord3d(xyzPoint.x, xyzPoint.y, xyzPoint.z), new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
			}
			point.width = getProperties().getPointWidth();
			points.add(point);
		}
		
		// Example: 4 elements, one invalid and one highlighted, give 3 eValues and 5 points. Any
		// old Point objects left unused are dropped along with the old list.
		this.eValues = eValues;
		this.points = points;
		lineStrip.setOpaque(selectionProvider.isSelectionActive());
		lineStrip.set(this.points);
		JZYUtils.fixBoundingBox(lineStrip.getBounds());
	}
	
	@Override
	protected Iterable<E> getAllVals() {
		return eValues;
	}
}
