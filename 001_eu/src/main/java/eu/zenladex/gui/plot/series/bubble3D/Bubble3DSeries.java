/*
 * Renders a 3D scatter of spheres. Each valid element becomes a point whose diameter comes from
 * its area and whose colour comes from its intensity. doRefresh walks the elements, reuses the
 * previous point objects in order, and collects points, areas and intensities into parallel lists.
 * It then rescales areas into the size range set in the properties and colours each point by
 * selection state. Highlighted elements get an extra wider orange point placed just before their
 * regular one. The points list can therefore be longer than eValues, and later lookups rely on
 * that ordering.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeries;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphPoint;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DGraphProvider;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.JZYUtils;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.SphereStrip;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;

public class Bubble3DSeries<I, E, G extends IBubble3DGraphProvider<I, E>> extends ACartesian3DSeries<I, E, G> implements IColorDataSeries, ISeriesWithLegend {

	/**
	 * The single drawable holding every point, and the source of the series bounds.
	 */
	private final SphereStrip lineStrip;

	/**
	 * The valid elements of the last refresh, in input order. Element indices used elsewhere refer
	 * to this list.
	 */
	private List<E> eValues = Collections.emptyList();
	/**
	 * Points from the last refresh, including extra highlight points. They are recycled by the
	 * next refresh.
	 */
	private List<Cartesian3DGraphPoint> points = Collections.emptyList();
	/**
	 * Null until the first refresh. The result is undefined if no element had a valid intensity.
	 */
	private DoubleRange intensityRange;
	private final Bubble3DLegend legend;

	@SuppressWarnings("unchecked")
	public Bubble3DSeries(Cartesian3DGraph graph, ABubble3DSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		this.lineStrip = new SphereStrip(graph);
		legend = new Bubble3DLegend(this);

		// Changing either size bound rebuilds all points from the current input and notifies
		// listeners, because every radius depends on both bounds.
		PropertyListeners.subscribeSomeND(e -> {
			doRefresh(contentProvider.getElements(input));
			notifySeriesChanged();
		}, ABubble3DSeriesProperties.PROPERTY_BUBBLE_SIZE_MIN, ABubble3DSeriesProperties.PROPERTY_BUBBLE_SIZE_MAX).subscribe(seriesProperties);
	}

	@Override
	public ISeriesLegend getLegend() {
		return legend;
	}

	@Override
	public ABubble3DSeriesProperties getProperties() {
		return (ABubble3DSeriesProperties) super.getProperties();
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
	protected void doRefresh(List<E> allElements) {
		int allElementsSize = allElements.size();
		List<E> eValues = Lists.newArrayListWithExpectedSize(allElementsSize);
		List<Double> aValues = Lists.newArrayListWithExpectedSize(allElementsSize);
		List<Double> iValues = Lists.newArrayListWithExpectedSize(allElementsSize);
		// The extra 1 is only spare capacity; highlight points can still grow the list beyond it.
		List<Cartesian3DGraphPoint> points = Lists.newArrayListWithExpectedSize(allElementsSize + 1);
		DoubleRange.Builder areaDomainBuilder = new DoubleRange.Builder();
		DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();
		// Old points are reused in order and only their coordinates are reset. New objects are
		// created only when the old list runs out.
		Iterator<Cartesian3DGraphPoint> oldPoints = this.points.iterator();
		for (E e : allElements) {
			ICartesian3DGraphProvider.Point point = graphProvider.getPoint(e);
			// Invalid positions are skipped completely. They add no area or intensity, so the
			// parallel lists stay aligned with eValues.
			if (point.isValid()) {
				eValues.add(e);
				// highlighted elements get an extra point drawn beneath the regular one
				if (selectionProvider.isHighlighted(e)) {
					Cartesian3DGraphPoint p;
					if (oldPoints.hasNext()) {
						p = oldPoints.next();
						p.xyz.set(point.x, point.y, point.z);
					} else
						p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y, point.z));
					points.add(p);
				}
				Cartesian3DGraphPoint p;
				if (oldPoints.hasNext()) {
					p = oldPoints.next();
					p.xyz.set(point.x, point.y, point.z);
				} else
					p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y, point.z));
				points.add(p);

				// Area and intensity are recorded even when invalid, to keep list positions
				// aligned. Only valid values widen the domain and colour range.
				double area = graphProvider.getArea(e);
				double intensity = graphProvider.getIntensity(e);
				aValues.add(area);
				if (!Utils.isNotValid(area))
					areaDomainBuilder.process(area);
				iValues.add(intensity);
				if (!Utils.isNotValid(intensity))
					intensityRangeBuilder.process(intensity);
			}
		}
		this.eValues = eValues;
		this.points = points;

		DoubleRange areaDomain = areaDomainBuilder.build();
		// The target range runs from the circle area of the min size to that of the max size. Data
		// areas are rescaled onto it below.
		DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMin()), BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMax()));
		this.intensityRange = intensityRangeBuilder.build();

		// The strip is filled before the styling loop. The loop then changes the same point
		// objects in place, so the strip sees the final colours and widths.
		lineStrip.set(this.points);
		JZYUtils.fixBoundingBox(lineStrip.getBounds());

		Iterator<Double> aIt = aValues.iterator();
		Iterator<Double> iIt = iValues.iterator();
		Iterator<E> eIt = eValues.iterator();
		Iterator<Cartesian3DGraphPoint> pIt = points.iterator();

		// The four iterators advance together. For a highlighted element the points iterator is
		// advanced once more inside the loop, to skip past the extra point that comes first.
		while (aIt.hasNext() && iIt.hasNext() && eIt.hasNext() && pIt.hasNext()) {
			double areaValue = aIt.next();
			double intensityValue = iIt.next();
			E e = eIt.next();
			Cartesian3DGraphPoint p = pIt.next();
			// Invalid areas get the smallest bubble. Valid ones are converted from the data area
			// domain into areaRange and then to a radius.
			double area = Utils.isNotValid(areaValue) ? areaRange.getStart() : ConverterSimple.valueToValue(areaDomain, areaValue, areaRange);
			float radius = (float) BubbleShape.CIRCLE.computeRadius(area);

			if (selectionProvider.isHighlighted(e)) {
				p.setActive(true);
				p.setHighlight(true);
				RGBA color = RGBA.fromRGB(RGB.orange(), 1f);
				p.setColor(new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
				// The highlight point is 6 units wider than the bubble, a 3-unit orange rim on
				// each side. For radius 10: regular width 20, highlight width 26.
				p.width = 2 * radius + 6;
				// Moves on to the element's regular point, which directly follows its highlight
				// point.
				p = pIt.next();
			}
			boolean active = selectionProvider.isSelected(e);
			p.setActive(active);
			p.setHighlight(false);
			// Unselected elements are drawn grey at 0.2 alpha. Only selected ones use the
			// intensity colour.
			RGBA color = active ? getColor(intensityRange, intensityValue) : RGBA.fromRGB(RGB.gray(), 0.2f);
			p.setColor(new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
			// Point width is the bubble diameter.
			p.width = 2 * radius;
		}
	}

	@Override
	protected List<E> getAllVals() {
		return eValues;
	}

	@Override
	protected float getPixelRadius(int elemIndex) {
		// elemIndex indexes eValues, not points.
		Preconditions.checkArgument(elemIndex >= 0 && elemIndex < eValues.size());
		ICartesian3DGraphProvider.Point point = graphProvider.getPoint(eValues.get(elemIndex));
		if (!point.isValid())
			return 0;
		Coord3d coord = new Coord3d(point.x, point.y, point.z);
		Point seriesPoint = null;
		// The search starts at elemIndex because extra highlight points only push an element's
		// point to an index at or beyond its element index. It stops at the first point with
		// matching coordinates.
		for (int pointIndex = elemIndex; pointIndex < points.size() && seriesPoint == null; ++pointIndex) {
			Point tmpPoint = points.get(pointIndex);
			if (coord.equals(tmpPoint.xyz))
				seriesPoint = tmpPoint;
		}
		// For a highlighted element, the highlight point shares its coordinates and comes first.
		// The returned radius then includes its extra 3 units.
		if (seriesPoint != null)
			return Math.abs(seriesPoint.width) / 2;
		return 0;
	}

	@Override
	public DoubleRange getRangeColor() {
		// This is the intensity range built by the last doRefresh, or null before one has run.
		return intensityRange;
	}

	@Override
	public RGBA getColor(DoubleRange range, double value) {
		// Colour mapping is fully delegated to the graph provider.
		return graphProvider.calculateColor(range, value);
	}
}
