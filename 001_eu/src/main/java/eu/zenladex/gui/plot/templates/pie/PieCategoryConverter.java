/*
 * Maps each pie series and its categories to polar geometry and back. calculateRadius gives each
 * series a ring, defined by an inner offset and a thickness. contributeSector gives each category
 * of a series an angular sector in whole degrees. Both results are stored per series and read back
 * by valueToSector and valueToRadius. pixelToSeries and pixelToCategory invert this, turning a
 * pixel's distance and angle from the plot center into the ring and sector that contain it, so
 * they find a series only after those two methods have covered it.
 */
package eu.zenladex.gui.plot.templates.pie;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.series.pie.PieSeries;
import eu.zenladex.gui.plot.series.pie.PieSeriesProperties;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;
import java.util.Map;

public final class PieCategoryConverter<T> {

  private final PieGraphProperties properties;
  private final PieCategoryRangeManager<T> rangeManager;

  /**
   * Angular span of one category in degrees: offsetDegree is the start angle and lenghtDegree the
   * span, so the sector ends at their sum.
   */
  public static final class Sector {

    public final double offsetDegree;
    public final double lenghtDegree;

    public final double cosStart;
    public final double cosBisect;
    public final double cosEnd;
    public final double sinStart;
    public final double sinBisect;
    public final double sinEnd;

    /**
     * Cosines and sines of the start, bisecting and end angles are computed once here, converting
     * degrees with Utils.degreeToRadiant.
     */
    private Sector(double offsetDegree, double lenghtDegree) {
      this.offsetDegree = offsetDegree;
      this.lenghtDegree = lenghtDegree;

      cosStart = Math.cos(Utils.degreeToRadiant(offsetDegree));
      cosBisect = Math.cos(Utils.degreeToRadiant(offsetDegree + lenghtDegree / 2.0));
      cosEnd = Math.cos(Utils.degreeToRadiant(offsetDegree + lenghtDegree));
      sinStart = Math.sin(Utils.degreeToRadiant(offsetDegree));
      sinBisect = Math.sin(Utils.degreeToRadiant(offsetDegree + lenghtDegree / 2.0));
      sinEnd = Math.sin(Utils.degreeToRadiant(offsetDegree + lenghtDegree));
    }

    @Override
    public String toString() {
      return new StringBuilder("(startDegree:").append(offsetDegree).append(", endDegree:")
          .append(offsetDegree + lenghtDegree).append(")").toString();
    }
  }

  /**
   * Ring of one series: offsetRadius is the inner edge's distance from the center and lenghtRadius
   * the ring thickness, as pixelToSeries tests.
   */
  public static final class Radius {

    public final double offsetRadius;
    public final double lenghtRadius;

    private Radius(double offsetRadius, double lenghtRadius) {
      this.offsetRadius = offsetRadius;
      this.lenghtRadius = lenghtRadius;
    }

    @Override
    public String toString() {
      return new StringBuilder("(offsetRadius:").append(offsetRadius).append(", lenghtRadius:").append(lenghtRadius)
          .append(")").toString();
    }
  }

  /*
   * Map witch contains Sector for each category of serie.
   */
  private Map<IPieSeries<T, ?, ?, ?>, Map<T, Sector>> sectorMap = Maps.newHashMap();

  /*
   * Contains Radius for each Series
   */
  private BiMap<IPieSeries<T, ?, ?, ?>, Radius> radiusMap = HashBiMap.create();
  /**
   * Guava inverse view of radiusMap that changes with it, so pixelToSeries can walk the rings and
   * get their series.
   */
  private BiMap<Radius, IPieSeries<T, ?, ?, ?>> reverseRadiusMap = radiusMap.inverse();

  public PieCategoryConverter(PieCategoryRangeManager<T> rangeManager, PieGraphProperties properties) {
    this.properties = properties;
    this.rangeManager = rangeManager;
  }

  /**
   * Computes the radius of each series and returns the size of the hole.
   */
  public final double calculateRadius(int maxRadius, List<? extends IPieSeries<T, ?, ?, ?>> series) {
    int nSeries = Iterables.size(series);

    // Explosion lengths are percentages of a series weight, and their weighted sum is added to the
    // denominator so that exploded rings reserve extra room.
    double weightExplosion = 0.0;
    for (IPieSeries<T, ?, ?, ?> s : series) {
      weightExplosion += (double) properties.getSeriesWeight() * s.getProperties().getExplosionLength()
          / 100.0;
    }

    // Example: maxRadius 120, two series of weight 1, no explosion, and a donut with hole weight 1
    // give a unit of 120/3 = 40, so seriesSize and holeSize are both 40.
    double unit = maxRadius / (nSeries * properties.getSeriesWeight() + weightExplosion
        + (properties.isDonut() ? properties.getHoleWeight() : 0));
    double seriesSize = properties.getSeriesWeight() * unit;
    double holeSize = (properties.isDonut() ? properties.getHoleWeight() : 0) * unit;

    double offset = holeSize;
    // Rings are handed out from the hole outward, starting with the list's last series. In the
    // example the last series gets offset 40 and length 40, and the first gets offset 80 and
    // length 40.
    for (IPieSeries<T, ?, ?, ?> s : Lists.reverse(series)) {
      // Explosion pushes the inner edge out by explosionSize and shrinks the thickness by the same
      // amount, so the outer edge stays at offset + seriesSize. Series not in the list keep any
      // earlier entry.
      double explosionSize = seriesSize * s.getProperties().getExplosionLength() / 100.0;
      Radius radius = new Radius(offset + explosionSize, seriesSize - explosionSize);
      radiusMap.put(s, radius);
      offset += seriesSize;
    }
    return holeSize;
  }

  /**
   * Creates a relation between a serie and relative sectors.
   *
   * @param series is the serie
   * @param domain is the category ordering used when no explicit ordering is set
   * @param cpMap is the percentage of each category
   */
  public final void contributeSector(IPieSeries<T, ?, ?, ?> series, ImmutableList<T> domain, Map<Object, Double> cpMap) {
    Map<T, Sector> map = Maps.newHashMap();
    // An explicit ordering from the range manager overrides the given domain order.
    ImmutableList<T> categories = rangeManager.getExplicitCategoryOrdering().isEmpty() ? domain
        : rangeManager.getCategories();
    double offsetDegree = 0.0;
    double errorDegree = 0.0;
    for (T c : categories) {
      // Categories without a percentage get no sector and take no angle.
      if (!cpMap.containsKey(c)) {
        continue;
      }
      double lenghtPercent = cpMap.get(c).doubleValue();
      // Lengths are rounded to whole degrees and the rounding error is carried into the next
      // category. For three categories at 33.3%, 119.88 rounds to 120 with error -0.12, then
      // 119.76 also rounds to 120.
      double lenghtDegreeDouble = lenghtPercent * 360.0 / 100.0 + errorDegree;
      int lenghtDegree = (int) Math.round(lenghtDegreeDouble);
      errorDegree = lenghtDegreeDouble - lenghtDegree;
      // The final category of the ordering, if present in cpMap, takes 360 minus the current
      // offset so the sectors close the circle. With three categories at 33.3% it gets 360 - 240 =
      // 120.
      boolean adapt = (categories.size() > 1) && (categories.indexOf(c) == categories.size() - 1);
      Sector sector = new Sector(offsetDegree, !adapt ? lenghtDegree : 360.0 - offsetDegree);
      map.put(c, sector);
      offsetDegree += lenghtDegree;
    }
    sectorMap.put(series, map);
  }

  public void removeSeries(ISeries s) {
    // Both maps are tried even if the first lacks the series, and each miss is reported through
    // ErrorReport rather than thrown.
    if (sectorMap.remove(s) == null) {
      ErrorReport.report("No series to remove found in Sector Map");
    }
    if (radiusMap.remove(s) == null) {
      ErrorReport.report("No series to remove found in Radius Map");
    }
  }

  public final Sector valueToSector(PieSeries<?, ?, T> series, T category) {
    // contributeSector must have run for this series, or the outer get returns null and the
    // chained get throws NullPointerException. A category without a sector yields null.
    return sectorMap.get(series).get(category);
  }

  public final Radius valueToRadius(PieSeries<?, ?, T> series) {
    // Null until calculateRadius has covered this series.
    return radiusMap.get(series);
  }

  public final IPieSeries<T, ?, ?, ?> pixelToSeries(int px, int py, IntRange xRange, IntRange yRange) {
    // px and py are measured against a center placed at half of each range's absolute width.
    int xCenter = Math.abs(xRange.width) / 2;
    int yCenter = Math.abs(yRange.width) / 2;
    int lenght = (int) Math.round(Math.sqrt(Math.pow(px - xCenter, 2.0) + Math.pow(py - yCenter, 2.0)));
    for (Map.Entry<Radius, IPieSeries<T, ?, ?, ?>> entry : reverseRadiusMap.entrySet()) {
      Radius curr = entry.getKey();
      // A ring matches when the rounded distance is above its inner edge and at most at its outer
      // edge. With rings (40, 40) and (80, 40), distance 60 finds ring (40, 40) and distance 100
      // finds ring (80, 40). Points in the hole, past the outer ring or in an explosion gap give
      // null.
      if ((curr.offsetRadius < lenght) && (lenght <= curr.offsetRadius + curr.lenghtRadius)) {
        return entry.getValue();
      }
    }
    return null;
  }

  public final T pixelToCategory(int px, int py, IntRange xRange, IntRange yRange, IPieSeries<T, ?, ?, ?> series) {
    PieSeriesProperties properties = series.getProperties();
    int xCenter = Math.abs(xRange.width) / 2;
    int yCenter = Math.abs(yRange.width) / 2;
    double lenght = Math.sqrt(Math.pow(px - xCenter, 2.0) + Math.pow(py - yCenter, 2.0));
    // acos of the horizontal offset over the distance gives the angle from the positive x
    // direction, from 0 to 180 degrees. At the exact center the distance is 0, the ratio is NaN,
    // no sector matches and null is returned.
    double alphaCadidate = Utils.radiantToDegree(Math.acos((px - xCenter) / lenght));
    // Screen y grows downward, so points below the center are mirrored to 360 - alpha and angles
    // grow counter-clockwise; a point straight above the center gets 90.
    double alpha = py - yCenter > 0 ? alphaCadidate + 2 * (180.0 - alphaCadidate) : alphaCadidate;
    Map<T, Sector> map = sectorMap.get(series);
    for (Map.Entry<T, Sector> entry : map.entrySet()) {
      Sector sector = entry.getValue();
      // Example: with rotation 30, the point above the center maps to 60 and falls in a sector (0,
      // 120]. A result of exactly 0 becomes 360, which matches the sector ending at 360.
      double rotAlpha = alpha - properties.getRotationDegree();
      double normAlpha = rotAlpha > 0 ? rotAlpha : rotAlpha + 360.0;
      if ((sector.offsetDegree < normAlpha) && (normAlpha <= sector.offsetDegree + sector.lenghtDegree)) {
        return entry.getKey();
      }
    }
    return null;
  }
}
