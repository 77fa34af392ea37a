/*
 * Draws one ring of a pie or donut chart from a list of elements. doRefresh filters the elements
 * into parallel arrays with one entry per category, and hands the categories and their percentage
 * shares to the converter and style manager taken from the graph's range manager. plot, hit
 * testing, tooltips and annotation placement then read those arrays and ask the converter for each
 * sector's angles and the series' radii. Sectors are drawn in two passes so highlighted ones are
 * painted last, and getAnnotationTarget repeats plot's geometry to find a point inside a sector.
 * The arrays stay null until doRefresh has run.
 */
package eu.zenladex.gui.plot.series.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.annotations.IFigureSeriesWithAnnotations;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.pie.IPieSeries;
import eu.zenladex.gui.plot.templates.pie.PieCategoryConverter;
import eu.zenladex.gui.plot.templates.pie.PieCategoryRangeManager;
import eu.zenladex.gui.plot.templates.pie.PieGraph;
import eu.zenladex.gui.plot.templates.pie.PieGraphProperties;
import eu.zenladex.gui.plot.templates.pie.PieStyleManager;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * 
 *
 * @param <I>
 *            the class of the elements in input domain
 * @param <E>
 *            the class of the elements in output domain
 * @param <C>
 *            the class identifying a pie sector of the elements in output
 *            domain
 */
public class PieSeries<I, E, C>
		extends
			ASeriesViewerFigure<I, E, IPieGraphProvider<I, E, C>>
		implements
			IPieSeries<C, I, E, IPieGraphProvider<I, E, C>> {

	/**
	 * Parallel arrays filled by doRefresh: eValues holds a kept element and cValues its category
	 * at the same index. Only the first nValues slots are filled; the rest stay null.
	 */
	private Object[] eValues;
	private Object[] cValues;
	private int nValues = 0;

	/**
	 * Holds the set of categories this series currently shows; the constructor adds it to the
	 * dispose chain.
	 */
	private IRangeManagerCategory.ICategoryInputDomainManager<C> inputDomainManager;
	/**
	 * Taken from the graph; supplies the converter and style manager used for every geometry and
	 * color lookup.
	 */
	private final PieCategoryRangeManager<C> rangeManager;

	/**
	 * Uses default properties, so rotation and explosion both start at 0.
	 */
	public PieSeries(PieGraph<C> graph) {
		this(graph, new PieSeriesProperties());
	}

	public PieSeries(PieGraph<C> graph, PieSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		rangeManager = graph.getRangeManager();

		inputDomainManager = rangeManager.createCategoryInputDomainManager();
		chain.addElementToDispose(inputDomainManager);
	}

	/**
	 * Returns the preferences for this series.
	 * 
	 * @return the preferences of this series
	 */
	public PieSeriesProperties getProperties() {
		// Both constructors pass a PieSeriesProperties to the superclass, and this cast relies on
		// that.
		return (PieSeriesProperties) super.getProperties();
	}

	@Override
	protected void doRefresh(List<E> allElements) {

		// The arrays are sized for every element, but kept entries are packed at the front and n
		// counts them.
		Object[] eValues = new Object[allElements.size()];
		Object[] cValues = new Object[allElements.size()];
		double[] vValues = new double[allElements.size()];

		double totValues = 0;
		List<C> categories = Lists.newLinkedList();

		// calculate input domain in the categories
		int n = 0;
		for (E e : allElements) {
			C c = graphProvider.getCategory(e);
			double v = graphProvider.getValue(e);

			// An element is kept only if it has a category, a value not rejected by
			// Utils.isNotValid, a non-zero value, and a category not yet seen. For (A,2), (A,5),
			// (B,0), (C,3), only A with 2 and C with 3 are kept; the later A is dropped, not
			// added.
			if (c != null && !Utils.isNotValid(v) && v != 0
					&& !categories.contains(c)) {
				categories.add(c);

				eValues[n] = e;
				cValues[n] = c;
				vValues[n] = v;

				totValues += v;
				n++;
			}
		}

		this.eValues = eValues;
		this.cValues = cValues;
		nValues = n;

		// The input domain is the kept categories in first-seen order.
		inputDomainManager.setInputDomain(ImmutableSet.copyOf(categories));

		// modify converter values for future use of graph converter
		final ImmutableMap.Builder<Object, Double> cpBuilder = ImmutableMap
				.builder();
		// Each share is a percentage of the kept total, so values 2 and 3 give 40 and 60. When
		// nothing was kept, the loop body never runs.
		for (int i = 0; i < nValues; i++) {
			double pValue = vValues[i] * 100 / totValues;
			cpBuilder.put(cValues[i], pValue);
		}

		// The converter is handed this series' ordered categories together with the
		// category-to-percentage map built above.
		PieCategoryConverter<C> converter = rangeManager.getConverter();

		// update converter with the sector percentages
		converter.contributeSector(this, ImmutableList.copyOf(categories),
				cpBuilder.build());

		PieStyleManager<C> styleManager = rangeManager.getStyleManager();

		// Colors are created for the kept categories, which plot later looks up through getColor.
		styleManager.createColors(ImmutableList.copyOf(categories));
	}

	@Override
	public void plot(IGraphics g, IntRange xRange, IntRange yRange, int index,
			int n, boolean isDonut, RGB backgroundColor) {


		final PieCategoryConverter<C> conv = rangeManager.getConverter();
		final PieStyleManager<C> styleManager = rangeManager.getStyleManager();

		// Nothing to draw before the first refresh, or when every element was filtered out.
		if (nValues <= 0)
			return;

		g.setLineJoin(IGraphics.LineJoin.MITER);
		g.setLineStyle(LineStyle.SOLID);
		g.setLineWidth(1);

		// The center is half the absolute range width, so a reversed range, such as y from height
		// to 0, gives the same center.
		int xCenter = Math.abs(xRange.width) / 2;
		int yCenter = Math.abs(yRange.width) / 2;

		// convert values
		final PieCategoryConverter.Radius radius = conv.valueToRadius(this);

		// Radii come from the converter: offset 40 and length 60 with explosionLength 10 give
		// external 100, internal 40 and explosion 6.
		int radiusExternal = (int) Math
				.round(radius.offsetRadius + radius.lenghtRadius);
		int radiusInternal = (int) Math.round(radius.offsetRadius);
		int radiusExplosion = (int) Math.round(
				radius.lenghtRadius * getProperties().getExplosionLength()
						/ 100);

		g.setBackgroundColor(backgroundColor);

		// The first pass draws sectors that are not highlighted. The second pass below draws
		// highlighted ones afterwards, so they paint over their neighbours.
		for (int i = 0; i < nValues; ++i) {
			E e = (E) eValues[i];  // heap pollution

			boolean highlighted = selectionProvider.isHighlighted(e);
			if (!highlighted) {

				C c = (C) cValues[i]; // heap pollution

				PieCategoryConverter.Sector sector = conv.valueToSector(this, c);

				// compose colors and border
				final RGB color;
				// Selected elements get their category color; unselected ones are drawn in gray at
				// 0.2 alpha.
				if (selectionProvider.isSelected(e)) {
					color = styleManager.getColor(c);
				} else {
					color = RGBA.fromRGB(RGB.gray(), 0.2f);
				}
				final RGB borderColor;
				if (highlighted) {
					borderColor = RGB.orange();
				} else {
					borderColor = RGB.black();
				}

				final int borderSize;
				if (highlighted) {
					borderSize = 5;
				} else {
					borderSize = 1;
				}

				// Rotation
				double cosRot = Math.cos(
						Utils.degreeToRadiant(getProperties().getRotationDegree()));
				double sinRot = Math.sin(
						Utils.degreeToRadiant(getProperties().getRotationDegree()));

				// The last flag is true only for the last series of a non-donut graph, which is
				// drawn as a wedge reaching the center. Every other series leaves a hole of
				// radiusInternal.
				drawSector(g, xCenter, yCenter, sector,
						getProperties().getRotationDegree(), cosRot, sinRot,
						radiusExternal, radiusInternal, radiusExplosion, color,
						backgroundColor, borderColor, borderSize,
						index == n - 1 && !isDonut); // inner series take full slice of sector
			}

		}

		// single loop for high level
		for (int i = 0; i < nValues; ++i) {
			E e = (E) eValues[i]; // heap pollution

			boolean highlighted = selectionProvider.isHighlighted(e);
			// Same drawing as the first pass, limited to highlighted elements, which get the
			// orange border of width 5.
			if (highlighted) {

				C c = (C) cValues[i]; // heap pollution

				PieCategoryConverter.Sector sector = conv.valueToSector(this, c);

				// compose colors and border
				final RGB color;
				if (selectionProvider.isSelected(e)) {
					color = styleManager.getColor(c);
				} else {
					color = RGBA.fromRGB(RGB.gray(), 0.2f);
				}
				final RGB borderColor;
				if (highlighted) {
					borderColor = RGB.orange();
				} else {
					borderColor = RGB.black();
				}

				final int borderSize;
				if (highlighted) {
					borderSize = 5;
				} else {
					borderSize = 1;
				}

				// Rotation
				double cosRot = Math.cos(
						Utils.degreeToRadiant(getProperties().getRotationDegree()));
				double sinRot = Math.sin(
						Utils.degreeToRadiant(getProperties().getRotationDegree()));

				drawSector(g, xCenter, yCenter, sector,
						getProperties().getRotationDegree(), cosRot, sinRot,
						radiusExternal, radiusInternal, radiusExplosion, color,
						backgroundColor, borderColor, borderSize,
						index == n - 1 && !isDonut); // inner series take full slice of sector
			}

		}

	}

	private void drawSector(IGraphics g, int xCenter, int yCenter,
			PieCategoryConverter.Sector sector, int rotDegree, double cosRot, double sinRot,
			int radiusExternal, int radiusInternal, int radiusExplosion,
			RGB color, RGB backgroundColor, RGB borderColor, int borderSize,
			boolean isInner) {

		// A missing sector is reported and skipped, so the remaining sectors still draw.
		if (sector == null) {
			ErrorReport.report("Sector is null");
			return;
		}
		// Draw Sector

		g.setLineWidth(borderSize);
		g.setForegroundColor(borderColor);
		g.setBackgroundColor(color);

		// explosion
		int xExplosion = (int) Math.round(radiusExplosion
				* (sector.cosBisect * cosRot - sector.sinBisect * sinRot));
		// With the line above, this rotates the sector's bisector (cosBisect, sinBisect) by the
		// series rotation and scales it by radiusExplosion. With rotation 90, a bisector at (1,0)
		// becomes (0,1); y is subtracted below because screen y grows downward, so the shift
		// points up.
		int yExplosion = (int) Math.round(radiusExplosion
				* (sector.sinBisect * cosRot + sector.cosBisect * sinRot));

		// The wedge lies on a circle of radius radiusExternal - radiusExplosion, moved by the
		// explosion offset, so it never reaches past radiusExternal: external 100 with explosion 6
		// gives a radius-94 circle shifted 6 pixels. The start angle is the sector offset plus the
		// rotation.
		g.fillArc(xCenter - (radiusExternal - radiusExplosion) + xExplosion,
				yCenter - (radiusExternal - radiusExplosion) - yExplosion,
				2 * (radiusExternal - radiusExplosion),
				2 * (radiusExternal - radiusExplosion),
				(int) Math.round(sector.offsetDegree + rotDegree),
				(int) Math.round(sector.lenghtDegree));

		// Outlines the same arc in the border color and width.
		g.drawArc(xCenter - (radiusExternal - radiusExplosion) + xExplosion,
				yCenter - (radiusExternal - radiusExplosion) - yExplosion,
				2 * (radiusExternal - radiusExplosion),
				2 * (radiusExternal - radiusExplosion),
				(int) Math.round(sector.offsetDegree + rotDegree),
				(int) Math.round(sector.lenghtDegree));

		// Ring case: the inner wedge is cut out, and radial edges run only between the two radii.
		if (!isInner) {
			// Draw Inner Sector
			g.setBackgroundColor(backgroundColor);

			// Filling the inner wedge with the background color cuts the hole out of the wedge
			// just painted, using the same shifted center.
			g.fillArc(xCenter - radiusInternal + xExplosion,
					yCenter - radiusInternal - yExplosion, 2 * radiusInternal,
					2 * radiusInternal,
					(int) Math.round(sector.offsetDegree + rotDegree),
					(int) Math.round(sector.lenghtDegree));

			g.drawArc(xCenter - radiusInternal + xExplosion,
					yCenter - radiusInternal - yExplosion, 2 * radiusInternal,
					2 * radiusInternal,
					(int) Math.round(sector.offsetDegree + rotDegree),
					(int) Math.round(sector.lenghtDegree));

			// remove borders of interior space (background colored line)
			g.setForegroundColor(backgroundColor);
			// Background-colored lines along the start and end angles, from the shifted center to
			// radiusInternal, paint over border pixels left inside the hole.
			g.setLineWidth(2);

			g.drawLine(xCenter + xExplosion, yCenter - yExplosion,
					xCenter + xExplosion
							+ (int) Math.round(radiusInternal
									* (sector.cosStart * cosRot
											- sector.sinStart * sinRot)),
					yCenter - yExplosion
							- (int) Math.round(radiusInternal
									* (sector.sinStart * cosRot
											+ sector.cosStart * sinRot)));

			g.drawLine(xCenter + xExplosion, yCenter - yExplosion,
					xCenter + xExplosion
							+ (int) Math.round(radiusInternal
									* (sector.cosEnd * cosRot
											- sector.sinEnd * sinRot)),
					yCenter - yExplosion
							- (int) Math.round(radiusInternal
									* (sector.sinEnd * cosRot
											+ sector.cosEnd * sinRot)));

			// Restores the border color and width for the radial edges.
			g.setForegroundColor(borderColor);
			g.setLineWidth(borderSize);

			// radial borders between internal and external radius
			if (sector.lenghtDegree % 360 != 0) {
				// Radial edges are drawn only when the sector does not span a whole multiple of
				// 360 degrees. A single category filling the ring has no seam to mark.
				g.drawLine(xCenter + xExplosion
						+ (int) Math.round((radiusExternal - radiusExplosion)
								* (sector.cosStart * cosRot
										- sector.sinStart * sinRot)),
						yCenter
								- yExplosion
								- (int) Math.round(
										(radiusExternal - radiusExplosion)
												* (sector.sinStart * cosRot
														+ sector.cosStart
																* sinRot)),
						xCenter + xExplosion
								+ (int) Math.round(radiusInternal
										* (sector.cosStart * cosRot
												- sector.sinStart * sinRot)),
						yCenter - yExplosion
								- (int) Math.round(radiusInternal
										* (sector.sinStart * cosRot
												+ sector.cosStart * sinRot)));
			}
			// Same edge along the end angle.
			if (sector.lenghtDegree % 360 != 0) {
				g.drawLine(xCenter + xExplosion
						+ (int) Math.round((radiusExternal - radiusExplosion)
								* (sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
						yCenter
								- yExplosion
								- (int) Math.round(
										(radiusExternal - radiusExplosion)
												* (sector.sinEnd * cosRot
														+ sector.cosEnd * sinRot)),
						xCenter + xExplosion
								+ (int) Math.round(radiusInternal
										* (sector.cosEnd * cosRot
												- sector.sinEnd * sinRot)),
						yCenter - yExplosion
								- (int) Math.round(radiusInternal
										* (sector.sinEnd * cosRot
												+ sector.cosEnd * sinRot)));
			}

		} else {
			// Full wedge case: the radial edges run from the shifted center out to the shrunk
			// outer rim.
			g.setForegroundColor(borderColor);
			g.setLineWidth(borderSize);

			if (sector.lenghtDegree % 360 != 0) {
				g.drawLine(xCenter + xExplosion, yCenter - yExplosion, xCenter
						+ xExplosion
						+ (int) Math.round((radiusExternal - radiusExplosion)
								* (sector.cosStart * cosRot
										- sector.sinStart * sinRot)),
						yCenter
								- yExplosion
								- (int) Math.round(
										(radiusExternal - radiusExplosion)
												* (sector.sinStart * cosRot
														+ sector.cosStart
																* sinRot)));
			}

			if (sector.lenghtDegree % 360 != 0) {
				g.drawLine(xCenter + xExplosion, yCenter - yExplosion, xCenter
						+ xExplosion
						+ (int) Math.round((radiusExternal - radiusExplosion)
								* (sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
						yCenter
								- yExplosion
								- (int) Math.round(
										(radiusExternal - radiusExplosion)
												* (sector.sinEnd * cosRot
														+ sector.cosEnd * sinRot)));
			}
		}

	}

	@Override
	public Optional<IChartTooltip.TooltipPoint<E>> getTooltipForCategory(C category) {
		// A category that is not shown gives no tooltip.
		final int idx = this.getIndexOfCategory(category);
		if (idx < 0)
			return Optional.empty();

		E value = (E) eValues[idx]; // heap pollution
		// An unselected sector gives no tooltip, even when its category is present.
		if (!selectionProvider.isSelected(value))
			return Optional.empty();

		return Optional.of(new IChartTooltip.TooltipPoint<E>(value, this));
	}

	@Override
	public String getBasicTooltip(E element) {
		// Tooltip text comes from the graph provider; the activated variant is used for the
		// advanced tooltip below.
		return graphProvider.getTooltip(element);
	}

	@Override
	public String getAdvancedTooltip(E element) {
		return graphProvider.getActivatedTooltip(element);
	}

	/**
	 * Return elements in a given position. There can be more than one element in
	 * the same time for the same position
	 * 
	 * @return Iterable list of elements
	 */
	@Override
	public Iterable<E> getElementsForPosition(int x, int y,
			IntRange hRangePixel, IntRange vRangePixel) {
		final PieCategoryConverter<C> converter = rangeManager.getConverter();

		final List<E> elements = Lists.newLinkedList();

		// The converter maps the pixel to one of this series' categories, or null when no sector
		// is hit. doRefresh keeps one element per category, so the list holds at most one element,
		// and it is empty on a miss.
		final C c = converter.pixelToCategory(x, y, hRangePixel, vRangePixel,
				this);

		if (c != null) {
			for (int i = 0; i < nValues; ++i) {
				if (cValues[i] == c) {
					E eValue = (E) eValues[i]; // heap pollution
					elements.add(eValue);
				}
			}

			return elements;

		} else {
			return elements;
		}
	}

	@Override
	public Point getAnnotationTarget(@SuppressWarnings("unchecked") E element) {
		final int i = getElementIndex(element);
		if (i < 0) {
			// An element not kept by the last refresh is reported, and (-1,-1) is returned instead
			// of a point.
			ErrorReport.reportWithStack(
					"The given element is not part of this series");
			return new Point(-1, -1);
		}
		// The geometry is rebuilt from the graph's own state rather than from plot's arguments.
		// isInner repeats plot's last-series rule, using this series' position in
		// graph.getSeries().
		final PieGraphProperties graphProperties = (PieGraphProperties) graph.getProperties();
		final boolean isDonut = graphProperties.isDonut();
		final List<?> allSeries = graph.getSeries();
		final int numSeries = allSeries.size();
		final int myIndex = allSeries.indexOf(this);
		final boolean isInner = myIndex == numSeries - 1 && !isDonut;
		int rotationDegrees = getProperties().getRotationDegree();
		double rotationRads = Utils.degreeToRadiant(rotationDegrees);
		double cosRot = Math.cos(rotationRads);
		double sinRot = Math.sin(rotationRads);
		PieCategoryConverter<C> conv = rangeManager.getConverter();
		PieCategoryConverter.Radius radius = conv.valueToRadius(this);
		// Radii are computed exactly as in plot, so the point matches the drawn sector.
		int radiusExternal = (int) Math
				.round(radius.offsetRadius + radius.lenghtRadius);
		int radiusInternal = (int) Math.round(radius.offsetRadius);
		int radiusExplosion = (int) Math.round(
				radius.lenghtRadius * getProperties().getExplosionLength()
						/ 100);
		final C category = (C) cValues[i];
		PieCategoryConverter.Sector sector = conv.valueToSector(this, category);
		// The target angle is the middle of the sector: with rotation 0, offset 30 and length 60,
		// it is 60 degrees.
		double halfAngle = Utils.degreeToRadiant(
				rotationDegrees + sector.offsetDegree + sector.lenghtDegree / 2);
		double halfRadius;
		// A full wedge uses half its shrunk radius. A ring uses the midpoint between the radii:
		// internal 40, external 100 and explosion 6 give 40 + 54/2 = 67.
		if (isInner) {
			halfRadius = (radiusExternal - radiusExplosion) / 2.0;
		} else {
			halfRadius = radiusInternal
					+ (radiusExternal - radiusExplosion - radiusInternal) / 2.0;
		}
		double localX = halfRadius * Math.cos(halfAngle);
		double localY = halfRadius * Math.sin(halfAngle);
		IFigure plotArea = graph.getPlotArea();
		Rectangle clientArea = plotArea.getClientArea();
		// The plot area's client size takes the place of plot's ranges. The y range runs from
		// height down to 0, and abs keeps the center at height/2.
		IntRange xRange = new IntRange(0, clientArea.width);
		IntRange yRange = new IntRange(clientArea.height, 0);
		int xCenter = Math.abs(xRange.width) / 2;
		int yCenter = Math.abs(yRange.width) / 2;
		// explosion
		int xExplosion = (int) Math
				.round(radiusExplosion * (sector.cosBisect * cosRot - sector.sinBisect * sinRot));
		int yExplosion = (int) Math
				.round(radiusExplosion * (sector.sinBisect * cosRot + sector.cosBisect * sinRot));
		// Same circle as the one filled in drawSector, including the explosion shift.
		Rectangle circleBounds = new Rectangle(
				xCenter - (radiusExternal - radiusExplosion) + xExplosion,
				yCenter - (radiusExternal - radiusExplosion) - yExplosion,
				2 * (radiusExternal - radiusExplosion),
				2 * (radiusExternal - radiusExplosion));

		Point localCenter = circleBounds.getCenter();
		// y is subtracted because screen y grows downward while the angle turns counterclockwise.
		PrecisionPoint pixel = new PrecisionPoint(localCenter.x() + localX,
				localCenter.y() - localY);
		// Converts the point from plot-area coordinates to canvas coordinates.
		return IFigureSeriesWithAnnotations.toCanvas(pixel.x(), pixel.y(),
				plotArea);
	}

	@Override
	public boolean isVisible(E element) {
		// An element counts as visible only if the last doRefresh kept it in eValues.
		if (this.getElementIndex(element) >= 0)
			return true;
		return false;
	}

	private int getIndexOfCategory(C category) {
		// Scans the whole array rather than just nValues entries; equals against a null slot past
		// nValues returns false.
		for (int i = 0; i < cValues.length; ++i) {
			if (category.equals(cValues[i]))
				return i;
		}
		return -1;
	}

	private int getElementIndex(E element) {
		// List.indexOf compares with equals and returns -1 when the element is absent, which
		// callers read as "not in this series".
		return Arrays.asList(eValues).indexOf(element);
	}

}
