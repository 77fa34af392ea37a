package eu.zenladex.gui.plot.parallel;

import static eu.zenladex.gui.plot.parallel.ParallelUtils.ANGLE_180;
import static eu.zenladex.gui.plot.parallel.ParallelUtils.ANGLE_270;
import static eu.zenladex.gui.plot.parallel.ParallelUtils.ANGLE_360;
import static eu.zenladex.gui.plot.parallel.ParallelUtils.ANGLE_90;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;
import static java.lang.Math.sin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * Panel Representing a plot area for parallel coordinate plots
 * 
 */
final public class ParallelPlotArea<I, E> extends PlotAreaFigure<ParallelGraphProperties> {
	/**
	 * Padding between axis edge and first (last) tick
	 */
	public final static int PADDING = 20;
	/**
	 * Reference to the model
	 */
	private final ParallelGraph<I, E> graph;
	/**
	 * List of axes to draw
	 */
	private final List<ParallelAxis<I, E>> axis;
	/**
	 * Axes in the order they are plotted
	 */
	private ImmutableList<PlottableAxis<I, E>> configuredAxis = ImmutableList
			.of();
	/**
	 * Maximum distance in pixels for a position to be considered on an axis
	 */
	private static final int TOLERANCE = 30;

	/**
	 * Constructor
	 * 
	 * @param graph
	 *            Reference to the model
	 * @param axisByReference
	 *            Reference to the list of axes to draw
	 * @param properties
	 *            Properties to associate to the rendering
	 * @param resourceManager
	 *            Resource Manager to manage IGraphics objects (fonts, colors)
	 */
	public ParallelPlotArea(final ParallelGraph<I, E> graph,
			final List<ParallelAxis<I, E>> axisByReference,
			final ParallelGraphProperties properties,
			final ResourceManager resourceManager) {
		super(resourceManager, properties);
		this.graph = graph;
		this.axis = axisByReference;

		// The subscription is tied to disposableChain, so it lasts as long as that chain and any
		// property change re-runs updateSeries.
		PropertyListeners.subscribeAll(updateSeries, disposableChain).subscribe(
				properties);
	}

	@Override
	protected Range getReference() {
		return new Range(graph.getXZoomManager(), graph.getYZoomManager());
	}

	/**
	 * Getter used to access to {@link PlottableAxis} objects representing the
	 * last performed configuration of axes. It can be used to retrieve axes
	 * ordering and screen coordinates.
	 * 
	 * @return List of {@link PlottableAxis} objects representing the last
	 *         performed configuration of axes
	 */
	public ImmutableList<PlottableAxis<I, E>> getConfiguredAxis() {
		return configuredAxis;
	}

	@Override
	protected Range drawSeries(IGraphics g, final IntRange xRange,
			final IntRange yRange) {
		Range ref = getReference();

		g.setBackgroundColor(graphProps.getBackgroundColor());
		// The background is painted before the empty-axis check, so a plot with no axes still
		// clears to the background color.
		g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

		// no axis -> no plot
		if (axis.isEmpty())
			return ref;

		// Pixel ranges are widened by the zoom window; for example a 0.25..0.75 zoom on a 0..400
		// range gives -200..600, so the visible part maps back onto the 400 pixels.
		IntRange zoomedXRange = ParallelUtils
				.rangeToZoomedRange(ref.xDom, xRange);
		IntRange zoomedYRange = ParallelUtils
				.rangeToZoomedRange(ref.yDom, yRange);

		IntRange displayXRange = xRange;
		IntRange displayYRange = yRange;

		// Any failure while laying out or painting is reported rather than thrown, so the frame
		// still returns the reference range; configuredAxis keeps its previous value if
		// configureAxis itself fails.
		try {
			configuredAxis = configureAxis(g, ref, zoomedXRange,
					displayXRange, zoomedYRange, displayYRange);

			plot(g, configuredAxis);

		} catch (Exception e) {
			ErrorReport.report(e);
		}

		return ref;
	}

	/**
	 * Function to configure the list of axis to be ready for the plot. In the
	 * radial layout axes start from the center and are spread along a circle;
	 * otherwise they are placed side by side, leaving space for the tick
	 * labels of the first and last axis. Finally the number of ticks of all
	 * axes is updated with common hints.
	 * 
	 * @param g
	 *            Graphical context
	 * @param ref
	 *            Reference parallel coordinate space
	 * @param zoomedXRange
	 *            Zoomed horizontal range
	 * @param displayXRange
	 *            Displayed horizontal range
	 * @param zoomedYRange
	 *            Zoomed vertical range
	 * @param displayYRange
	 *            Displayed vertical range
	 * @return List of configured axes
	 */
	@SuppressWarnings({ "boxing", "unchecked", "rawtypes" })
	protected ImmutableList<PlottableAxis<I, E>> configureAxis(IGraphics g,
			Range ref, IntRange zoomedXRange, IntRange displayXRange,
			IntRange zoomedYRange, IntRange displayYRange) {

		// Null only when axis is empty, which drawSeries rules out before calling this.
		ParallelAxis<I, E> firstAxis = (ParallelAxis<I, E>) Iterables
				.getFirst(axis, null);

		int numAxis = axis.size();

		ImmutableList.Builder<PlottableAxis<I, E>> builder = ImmutableList
				.builder();

		if (graphProps.isRadial()) {
			/**
			 * For radial we line axis from the center and following a circular
			 * axis.
			 */

			int origX = (zoomedXRange.start + zoomedXRange.end) / 2;
			int origY = (zoomedYRange.start + zoomedYRange.end) / 2;

			// removing space for ticks
			int distance = firstAxis.getPreferredHeight();

			int length;
			// The radius comes from the shorter screen side; the vertical width is compared
			// negated because vertical ranges run from bottom (start) to top (end), making that
			// width negative.
			if (displayXRange.width >= -displayYRange.width)
				length = displayYRange.start
						- (displayYRange.start + displayYRange.end) / 2
						- distance;
			else
				length = displayXRange.end
						- (displayXRange.start + displayXRange.end) / 2
						- distance;

			// Axes are spread evenly; with 4 axes the step is PI/2, giving angles 0, PI/2, PI and
			// 3PI/2.
			double step = ANGLE_360 / numAxis;
			double angle = 0;
			for (ParallelAxis<I, E> a : axis) {
				// The on-screen radius is scaled up by the inverse zoom width, so zooming in to
				// half the domain doubles the axis length.
				int xLength = (int) (round(length * cos(angle)) * (1 / ref.xDom.width));
				int ylength = (int) (round(length * sin(angle)) * (1 / ref.yDom.width));

				IntRange hRange = new IntRange(origX, origX + xLength);
				// Screen y grows downward, so the sine term is subtracted to make positive angles
				// point up.
				IntRange vRange = new IntRange(origY, origY - ylength);

				// Axes pointing left or down get reversed display ranges so their values still
				// grow away from the center.
				IntRange hShowRange = (ANGLE_90 < angle) && (angle < ANGLE_270) ? displayXRange
						.reverse() : displayXRange;
				IntRange vShowRange = (ANGLE_180 < angle) && (angle < ANGLE_360) ? displayYRange
						.reverse() : displayYRange;

				builder.add(a.setParameters(hRange, vRange, hShowRange,
						vShowRange, angle));

				angle += step;

				// Guards against rounding pushing the last angle to a full turn.
				if (angle >= ANGLE_360)
					angle = 0;
			}

		} else {

			/**
			 * When calculating we need to keep in account some padding for
			 * printing tick labels of the first and last axis.
			 * 
			 * First: perform initial calculations for padding of first and last
			 * axis
			 */
			int startX;
			int step;

			if (numAxis > 1) {

				ParallelAxis<I, E> lastAxis = (ParallelAxis<I, E>) Iterables
						.getLast(axis);

				int firstAxisPreferredWidth = (int) ((1.0 / ref.xDom.width) * firstAxis
						.getPreferredWidth());
				int lastAxisPreferredWidth = (int) ((1.0 / ref.xDom.width) * lastAxis
						.getPreferredWidth());

				// Space for the first and last axis's tick labels is taken off before dividing,
				// scaled by the zoom like the rest of the range.
				int usableWidth = (zoomedXRange.width - (firstAxisPreferredWidth + lastAxisPreferredWidth));

				startX = zoomedXRange.start + firstAxisPreferredWidth;
				
				// Integer division: leftover pixels are dropped, so the last axis may sit up to
				// numAxis - 2 pixels short of the right margin.
				step = usableWidth/ (numAxis - 1);
				

			} else {
				// A single axis is centered and needs no spacing.
				startX = zoomedXRange.start + zoomedXRange.width / 2;
				step = 0;
			}

			int count = 0;
			// Iterates over a copy so changes to the shared axis list during layout do not affect
			// this loop.
			for (ParallelAxis<I, E> a : ImmutableList.copyOf(axis)) {

				int preferredHeight = (int) ((1.0 / ref.yDom.width) * a
						.getPreferredHeight());
				// A fixed 10 pixel gap at the top, scaled by the vertical zoom.
				int borderSpace = (int) ((1.0 / ref.yDom.width) * 10.0);
				int x = startX + count * step;

				IntRange hRange = new IntRange(x, x);
				IntRange vRange = new IntRange(zoomedYRange.start
						- preferredHeight, zoomedYRange.end + borderSpace);

				IntRange hShowRange = displayXRange;
				IntRange vShowRange = displayYRange;

				// Every axis but the last is oriented at 3PI/2; the last uses PI/2, which
				// presumably mirrors which side its labels go on. A lone axis counts as not last.
				final double angle = (numAxis == 1 || count < (numAxis - 1)) ? 3 * ANGLE_90
						: ANGLE_90;

				builder.add(a.setParameters(hRange, vRange, hShowRange,
						vShowRange, angle));

				count++;
			}
		}

		/**
		 * All axes get the same tick hints: the minimum is the minimum of the
		 * minimums and the maximum is the maximum of the maximums
		 */
		ImmutableList<PlottableAxis<I, E>> configuredAxis = builder.build();

		// Starting from the int extremes means the first axis always sets both bounds; the list is
		// never empty here.
		int minNumTick = Integer.MAX_VALUE;
		int maxNumTick = Integer.MIN_VALUE;
		for (PlottableAxis<?, ?> a : configuredAxis) {
			int minCurr = a.getMinNumTickHint();
			if (minCurr < minNumTick)
				minNumTick = minCurr;
			int maxCurr = a.getMaxNumTickHint();
			if (maxCurr > maxNumTick)
				maxNumTick = maxCurr;
		}

		// Common tick bounds keep tick counts equal across axes, which drawGrid requires to draw
		// grid lines.
		for (PlottableAxis<?, ?> a : configuredAxis)
			a.updateTicks(minNumTick, maxNumTick);
		return configuredAxis;
	}

	/**
	 * This method actually plots the data from the model. The core method used
	 * is {@link PlottableAxis#valueToPixelX(double)} and
	 * {@link PlottableAxis#valueToPixelY(double)}.
	 * 
	 * @param g
	 * @param axis
	 */
	@SuppressWarnings("unchecked")
	protected void plot(IGraphics g, List<PlottableAxis<I, E>> axis) {
		int numAxis = axis.size();
		int nValues = graph.nValues;

		// In radial mode each row gets one extra slot repeating the first point so the polyline
		// closes into a ring.
		int[][] xPoints = new int[nValues][numAxis
				+ (graphProps.isRadial() ? 1 : 0)];
		int[][] yPoints = new int[nValues][numAxis
				+ (graphProps.isRadial() ? 1 : 0)];
		RGBA[] color = graph.rgbaValues;
		Object[] eValues = graph.eValues;

		for (int i = 0; i < nValues; i++) {
			double[] values = graph.vValues[i];
			int k = 0;
			for (PlottableAxis<I, E> a : axis) {
				// Maps the axis to its column in the value rows; the lookup unboxes, so an axis
				// missing from indices throws and is reported by drawSeries.
				int index = graph.indices.get(a.getAxis());
				xPoints[i][k] = (int) a.valueToPixelX(values[index]);
				yPoints[i][k] = (int) a.valueToPixelY(values[index]);
				k++;
			}
			if (graphProps.isRadial()) {
				xPoints[i][numAxis] = xPoints[i][0];
				yPoints[i][numAxis] = yPoints[i][0];
			}
		}

		draw(g, axis, nValues, eValues, color, xPoints, yPoints);
	}

	@SuppressWarnings("unchecked")
	protected void draw(IGraphics g, List<PlottableAxis<I, E>> axis,
			int nValues, Object[] eValues, RGBA[] color, int[][] xPoints,
			int[][] yPoints) {

		// Order sets layering: fills at the back, then grid, lines, axes, and markers on top.
		drawFill(g, axis, nValues, eValues, color, xPoints, yPoints);
		drawGrid(g, axis);

		drawLines(g, nValues, color, eValues, xPoints, yPoints);

		drawAxis(g, axis);

		drawMarkers(g, nValues, color, eValues, xPoints, yPoints);
	}

	protected void drawAxis(IGraphics g, List<PlottableAxis<I, E>> axis) {
		for (PlottableAxis<?, ?> p : axis)
			p.plot(g);
	}

	/**
	 * Function that draws areas under the polylines of selected values
	 * 
	 * @param g
	 * @param axis
	 * @param nValues
	 * @param eValues
	 * @param color
	 * @param xPoints
	 * @param yPoints
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void drawFill(IGraphics g, List<PlottableAxis<I, E>> axis,
			int nValues, Object[] eValues, RGBA[] color, int[][] xPoints,
			int[][] yPoints) {
		if (!graphProps.isPaintFill())
			return;

		for (int i = 0; i < nValues; i++) {
			E eValue = (E) eValues[i];

			if (!graph.selectionProvider.isSelected(eValue))
				continue;

			int[] xFillPoints;
			int[] yFillPoints;

			int numAxis = axis.size();

			if (!graphProps.isRadial()) {

				// The polygon is the value line followed, in reverse axis order, by each axis's
				// baseline point and then the first value point again, giving 2 * numAxis + 1
				// vertices.
				xFillPoints = Arrays.copyOf(xPoints[i], 2 * numAxis + 1);
				yFillPoints = Arrays.copyOf(yPoints[i], 2 * numAxis + 1);

				int j = 0;
				for (PlottableAxis a : Lists.reverse(axis)) {
					DoubleRange domain = a.getAxis().getDomain();

					double point;

					// The baseline is zero when the domain contains it, otherwise the domain end
					// nearest zero: the upper end for all-negative domains, the lower end for
					// all-positive ones.
					if (domain.isContained(0.0))
						point = 0.0;
					else if (domain.start < 0.0)
						point = max(domain.start, domain.end);
					else
						point = min(domain.start, domain.end);

					xFillPoints[numAxis + j] = (int) a.valueToPixelX(point);
					yFillPoints[numAxis + j] = (int) a.valueToPixelY(point);

					j++;
				}
				xFillPoints[numAxis + numAxis] = xPoints[i][0];
				yFillPoints[numAxis + numAxis] = yPoints[i][0];
			} else {
				// Radial rows are already closed rings, so they are filled as they are.
				xFillPoints = xPoints[i];
				yFillPoints = yPoints[i];
			}

			g.setBackgroundColor(color[i]);
			g.fillPolygon(xFillPoints, yFillPoints);
		}
	}

	private void drawLines(IGraphics g, int nValues, RGBA[] color,
			Object[] eValues, int[][] xPoints, int[][] yPoints) {

		/**
		 * Drawing non-selected lines
		 */
		LineStyle lineStyle = graphProps.getLineStyle();
		if (!lineStyle.isEnabled())
			return;

		g.setLineStyle(lineStyle);
		g.setLineWidth(1);
		// Unselected lines are drawn first and faint so selected and highlighted lines paint over
		// them.
		g.setForegroundColor(RGBA.fromRGB(RGB.lightGray(), 0.2f));

		for (int i = 0; i < nValues; i++) {
			E eValue = (E) eValues[i];
			if (graph.selectionProvider.isHighlighted(eValue)
					|| graph.selectionProvider.isSelected(eValue))
				continue;
			g.drawPolyline(xPoints[i], yPoints[i]);
		}

		/**
		 * Drawing selected
		 */
		g.setLineWidth((graphProps.getLineWidth()));

		for (int i = 0; i < nValues; i++) {
			@SuppressWarnings("unchecked")
			E eValue = (E) eValues[i];
			// Highlighted rows are skipped here and in the other passes except the last, so each
			// row is drawn once and highlighted rows end up on top.
			if (graph.selectionProvider.isHighlighted(eValue)
					|| !graph.selectionProvider.isSelected(eValue))
				continue;
			g.setForegroundColor(color[i]);
			g.drawPolyline(xPoints[i], yPoints[i]);
		}

		/**
		 * Drawing highlighted
		 */
		g.setForegroundColor(RGB.orange());
		g.setLineWidth(4);

		for (int i = 0; i < nValues; i++) {
			@SuppressWarnings("unchecked")
			E eValue = (E) eValues[i];
			if (graph.selectionProvider.isHighlighted(eValue))
				g.drawPolyline(xPoints[i], yPoints[i]);
		}
	}

	/**
	 * Helper function to draw points in the correct Graphics 2D Object
	 * 
	 * @param g
	 * @param nValues
	 * @param color
	 * @param eValues
	 * @param xPoints
	 * @param yPoints
	 */
	@SuppressWarnings("unchecked")
	private void drawMarkers(IGraphics g, int nValues, RGBA[] color,
			Object[] eValues, int[][] xPoints, int[][] yPoints) {

		/**
		 * Drawing non-selected points and not of highlighted objects
		 */
		final MarkerShape markerShape = graphProps.getMarkerShape();
		if (!markerShape.isEnabled())
			return;

		g.setLineStyle(LineStyle.SOLID);
		g.setLineWidth(1);
		g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
		g.setBackgroundColor(RGBA.fromRGB(RGB.lightGray(), 0.2f));

		for (int i = 0; i < nValues; i++) {
			E eValue = (E) eValues[i];
			if (graph.selectionProvider.isHighlighted(eValue)
					|| graph.selectionProvider.isSelected(eValue))
				continue;
			// In radial mode the closing point repeats the first, so that marker is drawn twice.
			for (int j = 0; j < xPoints[i].length; j++) {
				markerShape.draw(g, xPoints[i][j], yPoints[i][j],
						graphProps.getMarkerSize(),
						1);
			}
		}

		g.setForegroundColor(RGB.black());

		for (int i = 0; i < nValues; i++) {
			E eValue = (E) eValues[i];
			if (graph.selectionProvider.isHighlighted(eValue)
					|| !graph.selectionProvider.isSelected(eValue))
				continue;
			g.setBackgroundColor(color[i]);
			for (int j = 0; j < xPoints[i].length; j++) {
				markerShape.draw(g, xPoints[i][j], yPoints[i][j],
						graphProps.getMarkerSize(),
						1);
			}
		}

		// ORANGE halo around
		for (int i = 0; i < nValues; i++) {
			E eValue = (E) eValues[i];
			if (!graph.selectionProvider.isHighlighted(eValue))
				continue;
			for (int j = 0; j < xPoints[i].length; j++) {
				// Colors are set inside the loop because the inner draw below changes them for
				// each point.
				g.setForegroundColor(RGB.orange());
				g.setBackgroundColor(RGB.white());
				// A larger orange marker drawn first forms the halo behind the normal-sized
				// marker.
				markerShape.draw(g, xPoints[i][j], yPoints[i][j],
						graphProps.getMarkerSize() + 3,
						2);

				if (graph.selectionProvider.isSelected(eValue)) {
					g.setForegroundColor(RGB.black());
					g.setBackgroundColor(color[i]);
				} else {
					g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
					g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
				}

				markerShape.draw(g, xPoints[i][j], yPoints[i][j],
						graphProps.getMarkerSize(),
						1);
			}
		}
	}

	private void drawGrid(IGraphics g, List<PlottableAxis<I, E>> axis) {
		if (!graphProps.getGridStyle().isEnabled())
			return;

		int numAxis = axis.size();

		// Null for an empty list; drawSeries returns before plotting when there are no axes.
		PlottableAxis<I, E> firstAxis = (PlottableAxis<I, E>) Iterables
				.getFirst(axis, null);

		g.setForegroundColor(RGB.gray());
		g.setLineStyle(graphProps.getGridStyle());
		g.setLineWidth(1);

		int i = 0;
		double[][] ticks = new double[numAxis][];
		for (PlottableAxis<?, ?> a : axis)
			ticks[i++] = a.getTicks();

		boolean toDraw = true;

		int numTicks = firstAxis.getTicks().length;

		for (PlottableAxis<?, ?> a : axis)
			toDraw &= (a.getTicks().length == numTicks);

		// Each grid line joins the j-th tick of every axis, so unequal counts cannot be matched.
		if (!toDraw) {
			// something went wrong: grid lines need the same number of ticks
			// on every axis
			ErrorReport.report("Different ticks number on Axis");
			return;
		}

		int[] xTicks = new int[numAxis + (graphProps.isRadial() ? 1 : 0)];
		int[] yTicks = new int[numAxis + (graphProps.isRadial() ? 1 : 0)];

		for (int j = 0; j < numTicks; j++) {
			int k = 0;
			for (PlottableAxis<?, ?> a : axis) {
				xTicks[k] = (int) a.valueToPixelX(ticks[k][j]);
				yTicks[k] = (int) a.valueToPixelY(ticks[k][j]);
				k++;
			}
			if (graphProps.isRadial()) {
				xTicks[numAxis] = xTicks[0];
				yTicks[numAxis] = yTicks[0];
			}
			g.drawPolyline(xTicks, yTicks);
		}

	}

	/**
	 * Method used to retrieve axis closer to the passed screen position. It can
	 * handle either parallel or radial layouts. For parallel it simply searches
	 * for the vertical line inside which the position lies. For radial layout
	 * it searches for the line closest to the position among the ones whose
	 * area contains the position.
	 * 
	 * @param x
	 *            Horizontal position on screen
	 * @param y
	 *            Vertical position on screen
	 * @return The axis found, or null if no axis is near the position
	 */
	ParallelAxis<?, ?> findAxisAt(final int x, final int y) {
		ParallelAxis<?, ?> axis = null;
		if (graphProps.isRadial()) {
			double distance = Double.MAX_VALUE;
			for (PlottableAxis<?, ?> a : configuredAxis) {
				// Axes whose bounding box, widened by TOLERANCE, does not contain the point are
				// skipped cheaply before the distance calculation.
				if (!(a.getHRange().contained(x, TOLERANCE) && a.getVRange()
						.contained(y, TOLERANCE)))
					continue;

				Point orig = new Point(a.getHRange().start, a.getVRange().start);
				Point end = new Point(a.getHRange().end, a.getVRange().end);

				double d = Utils.distanceOfPointFromLine(x, y, orig, end);

				// The point must also lie within the unwidened span of the axis in at least one
				// direction. Using <= lets a later axis win a tie.
				if ((a.getHRange().contained(x, 0) || a.getVRange().contained(y,
						0))
						&& (d <= TOLERANCE) && (d <= distance)) {
					{
						distance = d;
						axis = a.getAxis();
					}
				}
			}
		} else {
			for (PlottableAxis<?, ?> a : configuredAxis) {
				// The first match wins, with TOLERANCE pixels horizontally but no slack
				// vertically.
				if (a.getHRange().contained(x, TOLERANCE)
						&& a.getVRange().contained(y, 0)) {
					axis = a.getAxis();
					break;
				}
			}
		}
		return axis;
	}
}
