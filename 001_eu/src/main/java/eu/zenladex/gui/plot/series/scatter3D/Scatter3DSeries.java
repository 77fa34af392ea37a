/*
 * Shows a 3D scatter series. doRefresh turns the elements of the current input into
 * Cartesian3DGraphPoints and hands them to a single strip drawable. That strip is both the series'
 * only drawable and the source of its bounds. Points are colored by selection state. A highlighted
 * element gets an extra orange point, and point objects from the previous refresh are reused in
 * order. The valid elements are kept in eValues for index lookups by getPixelRadius and
 * getAllVals. A listener rebuilds the points when pointColor or pointWidth changes.
 */
package eu.zenladex.gui.plot.series.scatter3D;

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
import eu.zenladex.gui.plot.templates.cartesian3D.utils.LineStrip;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.PointStrip;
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

/**
 * Implementation of a 3D scatter plot series.
 * 
 * 
 * @param <I>
 *            input type, i.e., what is given to the content provider
 * @param <E>
 *            element type, i.e., what is given to the label provider
 * @param <G>
 *            graph provider type
 */
public class Scatter3DSeries<I, E, G extends ICartesian3DGraphProvider<I, E>> extends
	ACartesian3DSeries<I, E, G> implements ISeriesWithLegend {

    /**
     * Native LineStrip to display the pointSeries
     */
    private final PointStrip lineStrip;

    /**
     * Actually displayed elements
     */
    private List<E> eValues = Collections.emptyList();

    /**
     * Actually displayed points (highlighted elements get an extra point)
     */
    private List<Cartesian3DGraphPoint> points = Collections.emptyList();
    /**
     * Custom legend for this plot
     */
    private final Scatter3DLegend legend;

    /**
     * Constructor with default series option
     * 
     * @param graph
     *            graph to use
     */
    public Scatter3DSeries(Cartesian3DGraph graph) {
	this(graph, new Scatter3DSeriesProperties());
    }

    /**
     * Constructor with custom series option
     * 
     * @param graph
     *            graph to use
     * @param seriesProperties
     *            user-defined options
     */
    public Scatter3DSeries(Cartesian3DGraph graph, Scatter3DSeriesProperties seriesProperties) {
	super(graph, seriesProperties);

	// The strip gets the same properties object, which implements ILineStripProperties.
	lineStrip = new LineStrip(graph, seriesProperties);
	// The legend reads getProperties, which the super constructor has already set up.
	legend = new Scatter3DLegend(this);

	// Only pointColor and pointWidth are subscribed, because doRefresh copies those two values
	// into each point, so a change needs a full rebuild.
	PropertyListeners
		.subscribeSomeND(new PropertyChangeListener() {
		    /**
		     * When visual changes, refresh graphical report.
		     * 
		     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		     */
		    @Override
		    public void propertyChange(PropertyChangeEvent evt) {
			// Re-reads the elements for the current input before notifying listeners, so they see
			// the rebuilt points.
			doRefresh(contentProvider.getElements(input));
			notifySeriesChanged();
		    }
		}, new String[] { "pointColor", "pointWidth" }).subscribe(seriesProperties);
    }

    /**
     * @return the legend associated to this Series
     */
    @Override
    public ISeriesLegend getLegend() {
	return legend;
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeries#getProperties()
     */
    @Override
    public Scatter3DSeriesProperties getProperties() {
	return (Scatter3DSeriesProperties) super.getProperties();
    }

    // /////////////////////
    // Obligations
    // /////////////////////

    /**
     * 
     * @see eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeries#getDrawables()
     */
    @Override
    protected Iterable<AbstractDrawable> getDrawables() {
	return ImmutableList.<AbstractDrawable> of(lineStrip);
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeries#getBounds()
     */
    @Override
    protected BoundingBox3d getBounds() {
	return lineStrip.getBounds();
    }

    /**
     * Returns half the point width, plus 3 when the element is highlighted. For example, width 4
     * gives 2, or 5 when highlighted. An invalid point gives 0.
     */
    @Override
    protected float getPixelRadius(int elemIndex) {
	// The index refers to eValues, which holds only the valid elements of the last refresh. Any
	// index is rejected with IllegalArgumentException before the first refresh, while the list is
	// empty.
	Preconditions.checkArgument(elemIndex >= 0 && elemIndex < eValues.size());

	E elem = eValues.get(elemIndex);
	if (graphProvider.getPoint(elem).isValid()) {
	    float width = getProperties().getPointWidth();
	    if (selectionProvider.isHighlighted(elem)) {
		// highlight larger
		width += 6;
	    }
	    return width / 2f;
	}
	return 0;
    }

    // //////////////
    // Refresh
    // //////////////

    @Override
    protected void doRefresh(List<E> allElements) {
	int allElementsSize = allElements.size();
	// The locals shadow the fields and replace them together after the loop, so readers never see
	// a partly built pair.
	List<E> eValues = Lists.newArrayListWithExpectedSize(allElementsSize);
	// The size is only a capacity hint; each highlighted element adds an extra entry, so the list
	// can grow past it.
	List<Cartesian3DGraphPoint> points = Lists
		.newArrayListWithExpectedSize(allElementsSize + 1);

	// Walks the previous points in order and overwrites their coordinates and colors. New objects
	// are made only once the old ones run out, and old points left over are dropped.
	Iterator<Cartesian3DGraphPoint> oldPoints = this.points.iterator();

	for (E e : allElements) {
	    ICartesian3DGraphProvider.Point point = graphProvider.getPoint(e);
	    // Invalid points add neither an element nor a point, so eValues indices skip them.
	    if (!point.isValid()) {
		continue;
	    }
	    // add the element
	    eValues.add(e);
	    // is highlighted : add an extra highlighted point before the regular one
	    if (selectionProvider.isHighlighted(e)) {
		// Opaque orange, added before the regular point. One highlighted element yields two
		// entries, orange then regular, so the points list is not aligned index by index with
		// eValues.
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
		    p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y,
			    point.z), new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
		}
		// A highlight point is always active, whatever the selection.
		p.setActive(true);
		p.setHighlight(true);
		p.width = getProperties().getPointWidth();
		points.add(p);
	    }
	    // add the point
	    boolean active = selectionProvider.isSelected(e);
	    // Selected elements use the configured point color; all others are gray at alpha 0.2.
	    RGBA color = active ? RGBA.fromRGB(getProperties().getPointColor()) : RGBA
		    .fromRGB(RGB.gray(), 0.2f);
	    Cartesian3DGraphPoint p;
	    if (oldPoints.hasNext()) {
		p = oldPoints.next();
		p.xyz.set(point.x, point.y, point.z);
		p.rgb.r = color.getRedFloat();
		p.rgb.g = color.getGreenFloat();
		p.rgb.b = color.getBlueFloat();
		p.rgb.a = color.getAlphaFloat();
	    } else {
		p = new Cartesian3DGraphPoint(new Coord3d(point.x, point.y, point.z),
			new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
	    }
	    p.setActive(active);
	    // Resetting matters because a reused object may have been a highlight point last time.
	    p.setHighlight(false);
	    p.width = getProperties().getPointWidth();
	    points.add(p);
	}

	this.eValues = eValues;
	this.points = points;
	// The strip's opacity follows whether any selection is active.
	lineStrip.setOpaque(selectionProvider.isSelectionActive());
	lineStrip.set(this.points);

	// Runs after the strip holds the new points, so the bounds it receives reflect them.
	JZYUtils.fixBoundingBox(lineStrip.getBounds());
    }

    @Override
    protected List<E> getAllVals() {
	// Returns the live field list of valid elements, the same list getPixelRadius indexes.
	return eValues;
    }
}
