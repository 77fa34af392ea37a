/*
 * Draws the provider's elements as points on a SphereStrip. Each point is sized by its area and
 * coloured by its intensity, relative to the ranges over the whole series. doRefresh works in two
 * passes. The first collects valid elements, reuses Point objects from the previous refresh,
 * records the area and intensity values, and builds their ranges. The second pass, once the ranges
 * are known, sets each point's width and colour. A highlighted element owns two consecutive
 * points, an orange outline and then its own point, so both passes must walk the point list in the
 * same order.
 */
package eu.zenladex.gui.plot.xyz.bubble;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.xyz.AXYZSeries;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.utils.JZYUtils;
import eu.zenladex.gui.plot.xyz.utils.SphereStrip;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;

public class XYZBubbleSeries<I, E> extends AXYZSeries<I, E, IXYZBubbleGraphProvider<I, E>> {
  private final SphereStrip lineStrip;
  /**
   * Holds only elements whose point was valid. getAllVals returns this list.
   */
  private List<E> eValues = Collections.emptyList();
  private List<Point> points = Collections.emptyList();

  XYZBubbleSeries(XYZBubbleGraph graph, XYZBubbleSeriesProperties seriesProperties) {
    super(graph, seriesProperties);
    lineStrip = new SphereStrip(seriesProperties, graph);
  }

  @Override
  public XYZBubbleSeriesProperties getProperties() {
    return (XYZBubbleSeriesProperties) super.getProperties();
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
    List<Double> aValues = Lists.newArrayListWithExpectedSize(allElementsSize);
    List<Double> iValues = Lists.newArrayListWithExpectedSize(allElementsSize);
    List<Point> points = Lists.newArrayListWithExpectedSize(allElementsSize);
    DoubleRange.Builder areaRangeBuilder = new DoubleRange.Builder();
    DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();
    // Old points are reused in order and moved to new coordinates. New ones are created once the
    // old ones run out, and any left over are dropped.
    Iterator<Point> oldPoints = this.points.iterator();
    // highlighted elements get an extra point in front of their own, drawn as an outline
    for (E e : allElements) {
      IXYZGraphProvider.Point point =      graphProvider.getPoint(e);
      // An invalid element gets no point and no area or intensity value, so it does not affect the
      // ranges.
      if(!point.isValid()) {
        continue;
      }
      eValues.add(e);

      if(selectionProvider.isHighlighted(e)) {
        Point p;
        if (oldPoints.hasNext()) {
          p = oldPoints.next();
          p.xyz.set(point.x, point.y, point.z);
        } else {
          p = new Point(new Coord3d(point.x, point.y, point.z));
        }
        points.add(p);
      }

      Point p;
      if (oldPoints.hasNext()) {
        p = oldPoints.next();
        p.xyz.set(point.x, point.y, point.z);
      } else {
        p = new Point(new Coord3d(point.x, point.y, point.z));
      }
      points.add(p);
      double area = graphProvider.getArea(e);
      double intensity = graphProvider.getIntensity(e);
      aValues.add(area);
      areaRangeBuilder.process(area);
      iValues.add(intensity);
      intensityRangeBuilder.process(intensity);
    }
    this.eValues = eValues;
    this.points = points;
    DoubleRange areaRange = areaRangeBuilder.build();
    DoubleRange intensityRange = intensityRangeBuilder.build();
    lineStrip.set(this.points);
    JZYUtils.fixBoundingBox(lineStrip.getBounds());
    
    // sizes and colors depend on the value ranges collected above
    Iterator<Double> aIt = aValues.iterator();
    Iterator<Double> iIt = iValues.iterator();
    Iterator<E> eIt = eValues.iterator();
    Iterator<Point> pIt = points.iterator();
    // points is longer than the other lists by one entry per highlighted element. That extra entry
    // is consumed by the additional pIt.next() below.
    while(aIt.hasNext()&&iIt.hasNext()&&eIt.hasNext()&&pIt.hasNext()){
      double a = aIt.next();
      double i = iIt.next();
      E e = eIt.next();
      Point p = pIt.next();
      double area = graphProvider.calculateArea(areaRange, a);
      // Radius is sqrt(area/π) rounded to a whole number, with a floor of 0.01. An area of 50
      // gives 3.99, rounded to 4, for a width of 8. An area of 0.5 rounds to 0, so the radius
      // becomes 0.01.
      float radius = (float) Math.max(Math.round(Math.sqrt(area/Math.PI)), 0.01);
      if (selectionProvider.isHighlighted(e)) {
        RGBA color = RGBA.fromRGB(RGB.orange(), 1f);
        p.setColor(new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
        // The outline is 6 wider than the bubble and stored negated, for example radius 4 gives
        // -14.
        p.width = - (2 * radius + 6);
        // Moves on to the element's own point, which follows its outline.
        p = pIt.next();
      }
      RGBA color;
      // Unselected elements are drawn gray at alpha 0.2, whatever their intensity.
      if (selectionProvider.isSelected(e)) {
        color = graphProvider.calculateColor(intensityRange, i);
      } else {
        color = RGBA.fromRGB(RGB.gray(), 0.2f);
      }
      p.setColor(new Color(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat()));
      p.width = 2 * radius;
    }
  }

  @Override
  protected Iterable<E> getAllVals() {
    return eValues;
  }
}
