package eu.zenladex.gui.plot.pie;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Data structure answering the question :
 * <ul>
 * <li>If a category is on the n-th ring with all ranges for angle and radius
 * <li>If a category is by distribution the lag of the section in the pie
 * <li>Conversion between a pixel position and a point on a pie
 * </ul>
 * <p>
 * It implements "larger than" ordering if range is specified
 * </p>
 *
 * @param <T> Type of categories
 */
public final class PieCategoryConverter<T> {

	/**
	 * The pie graph graph properties *
	 */
	private final PieGraphProperties properties;

	/**
	 * Field representing the datas series elements in the pie *
	 */
	private final PieCategoryRangeManager<T> rangeManager;

	/**
	 * Aggregator for all categories/values owned by a group of one single series
	 * 
	 * 
	 */
	public static final class Sector {
		public final double offsetDegree;
		public final double lenghtDegree;
		//We compute basic trigonometric function to improve performance 
		public final double cosStart, cosBisect, cosEnd;
		public final double sinStart, sinBisect, sinEnd;

		
		/**
		 * Represents a section on the circle with range E
		 * 
		 * @param offsetDegree
		 *            offset in degree
		 * @param lenghtDegree
		 *            and length the area in degree
		 */
		private Sector(double offsetDegree, double lenghtDegree) {
			this.offsetDegree = offsetDegree;
			this.lenghtDegree = lenghtDegree;
			this.cosStart = Math.cos(Utils.degreeToRadiant(offsetDegree));
			this.cosBisect = Math.cos(Utils.degreeToRadiant(offsetDegree + lenghtDegree/2));
			this.cosEnd = Math.cos(Utils.degreeToRadiant(offsetDegree+ lenghtDegree));
			this.sinStart = Math.sin(Utils.degreeToRadiant(offsetDegree));
			this.sinBisect = Math.sin(Utils.degreeToRadiant(offsetDegree + lenghtDegree/2));
			this.sinEnd = Math.sin(Utils.degreeToRadiant(offsetDegree+ lenghtDegree));

		}

		@Override
		public String toString() {
			StringBuilder sB = new StringBuilder();
			sB.append("(startDegree:").append(offsetDegree);
			sB.append(", endDegree:").append(offsetDegree + lenghtDegree);
			sB.append(")");
			return sB.toString();
		}

	}

	/**
	 * Aggregator for all length and offset with the same center and different
	 * radius
	 * 
	 *
	 */
	public static final class Radius {
		public final double offsetRadius;
		public final double lenghtRadius;

		/**
		 * Represents linear section with range E
		 * 
		 * @param offsetRadius
		 *            offset of the ring from the center
		 * @param lenghtRadius
		 *            and length of the ring along the radius
		 */
		private Radius(double offsetRadius, double lenghtRadius) {
			this.offsetRadius = offsetRadius;
			this.lenghtRadius = lenghtRadius;

		}

		@Override
		public String toString() {
			StringBuilder sB = new StringBuilder();
			sB.append("(offsetRadius:").append(offsetRadius);
			sB.append(", lenghtRadius:").append(lenghtRadius);
			sB.append(")");
			return sB.toString();
		}
	}

	/**
	 * Connection between category (as a key) and position as a section
	 */
	private Map<PieSeries<?, ?, T>, Map<T, Sector>> sectorMap = Maps.newHashMap();

	/**
	 * Connection between series (as a key) and position as a rings
	 */
	private BiMap<PieSeries<?, ?, T>, Radius> radiusMap = HashBiMap.create();
	
	
	/**
	 * reverse radius map
	 */
	private BiMap<Radius, PieSeries<?, ?, T>> reverseRadiusMap = radiusMap.inverse();

	public PieCategoryConverter(PieCategoryRangeManager<T> rangeManager, PieGraphProperties properties) {
		this.properties = properties;
		this.rangeManager = rangeManager;
	}

	/**
	 * Transforms values of each cell in radius in accordance with the series type and the number of series
	 *  and give the volume left of the donut hole
	 * 
	 * 
	 * @param maxRadius
	 *            available radius in pixels
	 * @param series
	 *            list of series used for determining the number of rings
	 * @return radius hole 
	 */
	public final double calculateRadius(int maxRadius, List<? extends PieSeries<?, ?, T>> series) {
		int nSeries = (int) Iterables.size(series);
		
		double weightExplosion = 0.0;
		for (PieSeries<?,?,T> pieSeries : series) {
			// Each series adds its explosion length, as a percentage of one series weight, to the
			// total weight. For example, a weight of 10 and an explosion of 20 add 2.
			weightExplosion+=(double) properties.getSeriesWeight()*pieSeries.getProperties().getExplosionLength()/100.0;
		}
		
		// One unit is the pixel radius per weight. For example, a radius of 120, 2 series of
		// weight 10, an explosion weight of 2 and a hole weight of 10 give 120 / 32 = 3.75.
		double unit = maxRadius
				/ (//
				(nSeries * properties.getSeriesWeight()) + weightExplosion
				//
				+ (properties.isDonut() ? properties.getHoleWeight() : 0));//
		
		//Donut size
		double seriesSize = unit * properties.getSeriesWeight();
		double holeSize = unit * (properties.isDonut() ? properties.getHoleWeight() : 0);
		double offset = holeSize;
		
		// Series are placed from the hole outward in reverse list order, so the last series is the
		// innermost ring.
		for (PieSeries<?,?,T> pieSeries : Lists.reverse(series)) {
			double explosionSize = seriesSize * pieSeries.getProperties().getExplosionLength() / 100.0;
			// The explosion moves the inner edge of the ring outward and shrinks the ring by the
			// same amount, so the outer edge stays where it is.
			Radius radius = new Radius(offset + explosionSize, seriesSize-explosionSize);
			radiusMap.put(pieSeries, radius);
			offset += seriesSize; // the radius leanght of a donut section
		}
		
		return holeSize;
	}
	
	

	/**
	 * All is need to calculate the section map
	 * 
	 * @param pieSeries
	 *            series the sections belong to
	 * @param domain
	 *            list of categories in this series
	 * @param cpMap 
	 *            percentage of each category
	 */
	public final void contributeSector(PieSeries<?, ?, T> pieSeries, ImmutableList<T> domain, Map<Object, Double> cpMap) {
		Map<T, Sector> map = Maps.newHashMap();

		// When an explicit ordering exists, the order of the range manager overrides the series
		// domain. Categories that have no percentage are skipped.
		ImmutableList<T> categories = rangeManager.getExplicitCategoryOrdering().isEmpty() ? domain: rangeManager.getCategories();
		
		double offsetDegree = 0.0;
		double errorDegree = 0.0;
		for (T c : categories) {
			if(!cpMap.containsKey(c)) continue;

			double lenghtPercent = cpMap.get(c);
			
			// The rounding error is carried to the next sector, so whole-degree lengths do not
			// drift. For example, 33.4 rounds to 33 and the next sector starts with 0.4 added.
			double lenghtDegreeDouble = lenghtPercent*360.0/100.0 + errorDegree;
			int lenghtDegree = (int) Math.round(lenghtDegreeDouble);
			
			errorDegree = lenghtDegreeDouble - lenghtDegree;
			
		
			// Only when there are several categories does the last one in the list absorb the rest
			// of the circle up to 360 degrees. If that last category is absent from cpMap, no
			// sector absorbs the remainder.
			boolean adapt = categories.size() > 1 ? categories.indexOf(c) == categories.size()-1 : false;//Eliminatng the arithmetic error

			Sector sector = new Sector(offsetDegree, !adapt? lenghtDegree : 360-offsetDegree);
			map.put(c, sector);
			offsetDegree += lenghtDegree;
		}
		sectorMap.put(pieSeries, map);
	}

	

	/**
	 * Removes the given series
	 * 
	 * @param s
	 *            series to remove
	 */
	public void removeSeries(ISeries s) {
		// A series that is missing from either map is reported, and the removal still goes on.
		if(sectorMap.remove(s) == null) ErrorReport.report("No series to remove found in Sector Map");
		if(radiusMap.remove(s) == null) ErrorReport.report("No series to remove found in Radius Map");
	}

	/**
	 * Converts a sample into a sub-section in a pie/donut
	 * 
	 * @param series
	 *            series identifier
	 * @param category
	 *            sample
	 * @return the corresponding section
	 */
	public final Sector valueToSector(PieSeries<?, ?, T> series, T category) {
		// This throws if the series was never contributed, because the inner map is null.
		return sectorMap.get(series).get(category);
	}

	/**
	 * The maximum and minimum position plus the section sizes for the given
	 * series.
	 * 
	 * @param series
	 *            series identifier
	 * @return radius ranges for series
	 */
	public final Radius valueToRadius(PieSeries<?, ?, T> series) {
		return radiusMap.get(series);
	}

	/**
	 * Seeks the series given pixel indices are over
	 * 
	 * @param px
	 *            pixel in x
	 * @param py
	 *            pixel in y
	 * @param hRange
	 *            horizontal range of the plot area
	 * @param vRange
	 *            vertical range of the plot area
	 * @return series over the given pixels
	 */
	public final PieSeries<?, ?, T> pixelToSeries(int px, int py, IntRange hRange, IntRange vRange) {		
		// The centre is taken as half of each range width, which is a position relative to the
		// range and not offset by its start.
		int xCenter = Math.abs(hRange.width)/2;
		int yCenter = Math.abs(vRange.width)/2;
		int lenght = (int) Math.round(Math.sqrt(Math.pow(px-xCenter, 2) + Math.pow(py-yCenter, 2)));
		for (Entry<Radius, PieSeries<?, ?, T>> entry : reverseRadiusMap.entrySet()) {
			Radius curr = entry.getKey();
			// The inner edge is excluded and the outer edge is included. The first ring that
			// matches wins, and a pixel in the hole or gap matches none, so null is returned.
			if(  curr.offsetRadius < lenght &&  lenght <= curr.offsetRadius+curr.lenghtRadius){
				return entry.getValue();
			}
		}
		return null;
	}
	
	
	

	/**
	 * Conversion from a pixel position to pie category
	 * 
	 * @param px pixel in x
	 * @param py pixel in y
	 * @param hRange horizontal range of the plot area
	 * @param vRange vertical range of the plot area
	 * @param pieSeries series to search in
	 * @return Category for this pixel in the specified pie
	 */
	public final T pixelToCategory(int px, int py, IntRange hRange, IntRange vRange, PieSeries<?, ?, T> pieSeries) {
		PieSeriesProperties properties = pieSeries.getProperties();		
		
		int xCenter = Math.abs(hRange.width)/2;
		int yCenter = Math.abs(vRange.width)/2;
		// At the exact centre the length is 0, so acos gives NaN and no sector matches.
		double lenght = Math.sqrt(Math.pow(px-xCenter, 2) + Math.pow(py-yCenter, 2));
		
		double alphaCadidate = Utils.radiantToDegree(Math.acos((px-xCenter)/lenght));
		// Pixel y grows downward, so a pixel below the centre is mirrored to 360 minus the angle.
		// For example, 30 becomes 330.
		double alpha = py-yCenter > 0 ?  alphaCadidate+2*(180-alphaCadidate): alphaCadidate;
		
		Map<T, Sector> map = sectorMap.get(pieSeries);
		for (Entry<T, Sector> entry : map.entrySet()) {
			Sector sector = entry.getValue();
			double rotAlpha = (alpha-properties.getRotationDegree());
			// An angle of exactly 0 after rotation is shifted to 360, so it falls in the sector
			// that ends at 360.
			double normAlpha = rotAlpha > 0 ? rotAlpha : rotAlpha + 360;
			if(sector.offsetDegree < normAlpha && normAlpha <= sector.offsetDegree+sector.lenghtDegree){
				return entry.getKey();
			}
		}
		return null;
	}
	
}
