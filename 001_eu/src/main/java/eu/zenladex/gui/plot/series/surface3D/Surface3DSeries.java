/*
 * Turns the provider's elements into colored 3D points and hands them to one Surface drawable,
 * which is also the source of the series bounds. doRefresh rebuilds eValues and points and sets
 * zRange from the new bounds. getAllVals, getPixelRadius and getRangeColor read that state
 * afterwards. A change to the "pointWidth" property triggers a full rebuild.
 */
package eu.zenladex.gui.plot.series.surface3D;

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
import eu.zenladex.gui.plot.templates.cartesian3D.utils.Surface;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;

/**
 * A 3D surface series in a 3D graph. <br>
 * For each sample, we should provide X, Y and Z coordinates; the color is computed from Z.
 * 
 * 
 */
public class Surface3DSeries<I, E, G extends ISurface3DGraphProvider<I, E>>
        extends ACartesian3DSeries<I, E, G> implements IColorDataSeries, ISeriesWithLegend {
	/** Drawable 3D surface. */
	private final Surface surface;
	/** Z range of the surface, used for coloring. */
	private DoubleRange zRange;
	/** List of elements linked to the points. */
	private List<E> eValues = Collections.emptyList();
	/** List of points in the graph. */
	private List<Cartesian3DGraphPoint> points = Collections.emptyList();
	/** The legend of the series. */
	private final Surface3DLegend legend;

	/**
	 * @param graph
	 *            The 3D Graph containing the series.
	 * @param seriesProperties
	 *            Properties associated with the series.
	 */
	public Surface3DSeries(Cartesian3DGraph graph, Surface3DSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		this.surface = new Surface(graph, seriesProperties);
		this.legend = new Surface3DLegend(this);

		// Subscribes to "pointWidth" changes only; each change rebuilds every point from the
		// current input so that the new width is applied, then notifies listeners.
		PropertyListeners.subscribeSomeND(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				doRefresh(contentProvider.getElements(input));
				notifySeriesChanged();
			}
		}, "pointWidth").subscribe(seriesProperties);
	}

	@Override
	public ISeriesLegend getLegend() {
		return legend;
	}

	@Override
	public Surface3DSeriesProperties getProperties() {
		return (Surface3DSeriesProperties) super.getProperties();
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
	protected void doRefresh(List<E> allElements) {
		int allElementsSize = allElements.size();

		// eValues keeps only elements with valid points, so the indices passed to getPixelRadius
		// refer to this filtered list.
		List<E> eValues = Lists.newArrayListWithExpectedSize(allElementsSize);
		List<Cartesian3DGraphPoint> points = Lists.newArrayListWithExpectedSize(allElementsSize + 1);

		// Point objects from the previous refresh are reused in order and overwritten; new ones
		// are created only once the old list runs out.
		Iterator<Cartesian3DGraphPoint> oldPoints = this.points.iterator();
		for (E e : allElements) {
			ICartesian3DGraphProvider.Point point = graphProvider.getPoint(e);
			// Elements without a valid point appear in neither eValues nor points.
			if (!point.isValid()) {
				continue;
			}
			eValues.add(e);

			// Is the element highlighted ?
			if (selectionProvider.isHighlighted(e)) {
				// A highlighted element gets an extra fully opaque orange point, added just before
				// its regular point, so one element can produce two consecutive points.
				RGBA color = RGBA.fromRGB(RGB.orange(), 1);
				Cartesian3DGraphPoint p;
				if (oldPoints.hasNext()) {
					p = oldPoints.next();
					p.xyz.set(point.x, point.y, point.z);
					p.rgb.r = color.getRedFloat();
					p.rgb.g = color.getGreenFloat();
					p.rgb.b = color.getBlueFloat();
					p.rgb.a = color.getAlphaFloat();
				} else {
					p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y, point.z), new Color(color.getRedFloat(),
					        color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
				}
				p.setActive(true);
				p.setHighlight(true);
				p.width = getProperties().getPointWidth();
				points.add(p);
			}

			Cartesian3DGraphPoint p;
			if (oldPoints.hasNext()) {
				p = oldPoints.next();
				p.xyz.set(point.x, point.y, point.z);
			} else {
				p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y, point.z));
			}
			// The regular point is always cleared of highlight and is active only when its element
			// is selected.
			p.setHighlight(false);
			p.setActive(selectionProvider.isSelected(e));
			p.width = getProperties().getPointWidth();
			points.add(p);
		}

		this.eValues = eValues;
		this.points = points;
		// The surface's opaque flag follows whether any selection is active.
		surface.setOpaque(selectionProvider.isSelectionActive());
		surface.set(this.points);

		JZYUtils.fixBoundingBox(surface.getBounds());

		// Calculate color.
		RGBA opaque = RGBA.fromRGB(RGB.gray(), 0.2f);
		BoundingBox3d surfaceBounds = surface.getBounds();
		// zRange is read from the bounds after surface.set, so the gradient spans the surface's
		// actual minimum and maximum z.
		zRange = new DoubleRange(surfaceBounds.getZmin(), surfaceBounds.getZmax());
		Iterator<Cartesian3DGraphPoint> pIt = points.iterator();
		while (pIt.hasNext()) {
			Cartesian3DGraphPoint p = pIt.next();
			// Ignore highlighted points.
			if (p.isHighlight()) {
				// A highlighted point is always followed directly by its element's regular point,
				// so it keeps its orange color. For points [H(a), a, b], the loop colors a and
				// then b.
				p = pIt.next();
			}

			// Active (selected) points get the provider's gradient color for their z; all others
			// become gray with alpha 0.2.
			RGBA color = p.isActive() ? getColor(zRange, p.xyz.z) : opaque;
			p.setColor(new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(),
			        color.getAlphaFloat()));
		}
	}

	@Override
	protected List<E> getAllVals() {
		return eValues;
	}

	@Override
	protected float getPixelRadius(int elemIndex) {
		// Rejects an index outside eValues with IllegalArgumentException.
		Preconditions.checkArgument((elemIndex >= 0) && (elemIndex < eValues.size()));
		E elem = eValues.get(elemIndex);

		if (graphProvider.getPoint(elem).isValid()) {
			float width = getProperties().getPointWidth();
			if (selectionProvider.isHighlighted(elem)) {
				// Highlighted points grow by 6 pixels. With a point width of 4, the radius is 2,
				// or (4 + 6) / 2 = 5 when highlighted; an invalid point gives 0.
				width += 6;
			}
			return width / 2.0f;
		} else {
			return 0f;
		}
	}

	@Override
	public RGBA getColor(DoubleRange range, double value) {
		return graphProvider.calculateColor(range, value);
	}

	@Override
	public DoubleRange getRangeColor() {
		// A hidden surface reports no color range (null), so no gradient range is exposed for it.
		if (getProperties().isSurfaceVisible()) {
			return zRange;
		} else {
			return null;
		}
	}
}
