package eu.zenladex.gui.plot.parallel;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * Plottable representation of an {@link Axis} on a {@link ParallelGraph} display
 * 
 * It plots the axis in normal position and provides a set of methods to work
 * with pixels and values
 * 
 * @param <E> the type of the elements to handle
 */
class PlottableAxis<I,E> {

	/**
	 * Ticks where marks appear along the axis *
	 */
	private double[] ticks = new double[0];

	/**
	 * Starting position in horizontal dimension *
	 */
	private final IntRange hRange;
	
	/**
	 * Starting position in vertical dimension *
	 */
	private final IntRange vRange;

	/**
	 * Number of ticks (notches) along axis *
	 */
	private final int numTicks;

	/**
	 * Minimum hint for the number of ticks *
	 */
	private final int minNumTickHint;

	/**
	 * Maximum hint for the number of ticks *
	 */
	private final int maxNumTickHint;

	/**
	 * Angle on the radial diagram in radiants *
	 */
	private final double angle;

	/**
	 * Sinus of the angle *
	 */
	private final double sinAngle;

	/**
	 * Cosinus of the angle *
	 */
	private final double cosAngle;

	/**
	 * Underlying axis *
	 */
	private final ParallelAxis<I,E> axis;

	/**
	 * Underlying domain *
	 */
	private final DoubleRange domain;

	/**
	 * Underlying converter *
	 */
	private final ConverterCont converter;

	/**
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @param axis
	 *            the underlying axis
	 * @param numTicks
	 *            number of ticks (notches)
	 * @param minNumTickHint
	 *            minimum hint for the number of ticks
	 * @param maxNumTickHint
	 *            maximum hint for the number of ticks
	 * @param angle
	 *            angle on the radial diagram in radiants
	 */
	public PlottableAxis(ParallelAxis<I,E> axis, 
			IntRange hRange,
			IntRange vRange,
			int numTicks, 
			int minNumTickHint, 
			int maxNumTickHint, 
			double angle) {
		this.axis = axis;
		domain = axis.getDomain();
		converter = axis.getConverter();
		this.hRange = hRange;
		this.vRange = vRange;
		this.numTicks = numTicks;
		this.minNumTickHint = minNumTickHint;
		this.maxNumTickHint = maxNumTickHint;
		this.angle = angle;
		// The sine and cosine are computed once here because every tick mark drawn in plot uses
		// them.
		sinAngle = Math.sin(this.angle);
		cosAngle = Math.cos(this.angle);
	}

	/**
	 * Returns the underlying axis
	 * 
	 * @return the underlying axis
	 */
	public ParallelAxis<?,?> getAxis() {
		return axis;
	}

	/**
	 * Returns the underlying axis properties
	 * 
	 * @return the underlying axis properties
	 */
	public AxisPropertiesExtended getAxisProperties() {
		return axis.getProperties();
	}

	/**
	 * Returns the properties of the graph owning the underlying axis
	 * 
	 * @return the graph properties
	 */
	protected ParallelGraphProperties getGraphProperties() {
		return axis.graph.getProperties();
	}

	/**
	 * Updates the ticks marks
	 */
	protected void updateTicks(int numMinTick, int numMaxTick) {
		// A null domain leaves an empty tick array, so plot draws the axis line and the name but
		// no marks.
		if (domain == null) {// Case 'no available domains'
			this.ticks = new double[0];
		} else {
			// The value passed to the constructor is used as the tick count, and the two arguments
			// are passed as the bounds; the stored hint fields are not used here.
			this.ticks = ParallelUtils.getTicks(this.domain, converter, numTicks, numMinTick, numMaxTick);
		}
	}

	/**
	 * Preferred maximum number of ticks (notches) along axis
	 * 
	 * @return the preferred maximum number of ticks
	 */
	public int getMaxNumTickHint() {
		return this.maxNumTickHint;
	}

	/**
	 * Preferred minimum number of ticks (notches) along axis
	 * 
	 * @return the preferred minimum number of ticks
	 */
	public int getMinNumTickHint() {
		return this.minNumTickHint;
	}

	/**
	 * Gets the mark ticks values as an array *
	 * 
	 * @return mark ticks values as an array
	 */
	public double[] getTicks() {
		return this.ticks;
	}

	/**
	 * Returns the starting pixel in horizontal dimension
	 * 
	 * @return the starting pixel in horizontal dimension
	 */
	public IntRange getHRange() {
		return hRange;
	}

	/**
	 * Returns the starting pixel in vertical dimension
	 * 
	 * @return the starting pixel in vertical dimension
	 */
	public IntRange getVRange() {
		return vRange;
	}

	/**
	 * Draws the axis in normal position
	 * 
	 * @param g
	 *            graphics draw2d graphics on which to paint
	 */
	@SuppressWarnings("null")
	public void plot(IGraphics g) {
		FontDescriptor fontBase = getAxisProperties().getFontName();
		FontDescriptor fontTicks = getAxisProperties().getFontTicks();

		g.setForegroundColor(getAxisProperties().getAxisColor());
		// The axis runs from the start of both ranges to the end of both ranges, so the pixel
		// ranges fix the axis as a line segment in the plot area.
		Point orig = new Point(hRange.start, vRange.start);
		Point end = new Point(hRange.end, vRange.end);

		// When the axis style is disabled, the line is skipped, but the ticks and the name are
		// still drawn.
		if (getAxisProperties().getAxisStyle().isEnabled()) {
			g.setLineStyle(getAxisProperties().getAxisStyle());
			g.setLineWidth(getAxisProperties().getAxisWidth());
			g.drawLine(orig.x, orig.y, end.x, end.y);
		}

		if (this.domain != null) {
			// Tick marks are always drawn one pixel wide, whatever axis width was set for the line
			// above.
			g.setLineWidth(1.0F);
			g.setFont(fontTicks);

			for (double t : getTicks()) {
				// Both pixels use the axis converter, so the marks stay on the axis line.
				int hPixel = (int) converter.valueToPixel(domain, t, hRange);
				int vPixel = (int) converter.valueToPixel(domain, t, vRange);
				createMark(g, axis.format(t), hPixel, vPixel, cosAngle, sinAngle, fontTicks);
			}
		}

		String axisName = getAxisProperties().getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontBase);
			if (getGraphProperties().isRadial()) {
				//We place the text like in a pie diagram
				if (angle >= 0 && angle < Math.PI) {/* Top half */
					g.drawText(axisName, end.x - Utils.getStringWidth(fontBase, axisName) / 2,
							end.y - Utils.getStringHeight(fontBase, axisName) - 15);
				} else {/* Bottom half */
					g.drawText(axisName, end.x - Utils.getStringWidth(fontBase, axisName) / 2, end.y + 15);
				}
			} else {
				// We place the text centered below the axis origin
				g.drawText(axisName, orig.x - Utils.getStringWidth(fontBase, axisName) / 2, orig.y + 15);
			}
		}

	}

	/**
	 * Creates a mark on the axis
	 * 
	 * @param g
	 *            graphics
	 * @param value
	 *            value to display
	 * @param px
	 *            original x position in pixels
	 * @param py
	 *            original y position in pixels
	 * @param cosAngle
	 *            cosinus of the angle
	 * @param sinAngle
	 *            sinus of the angle
	 * @param font
	 *            font to use
	 */
	private void createMark(IGraphics g, String value, int px, int py, double cosAngle, double sinAngle,
			FontDescriptor font) {
		// The mark is 5 pixels long and points along (sin, cos) of the axis angle. For example, an
		// angle of 0 gives an offset of (0, 5), which is a short mark going straight down.
		g.drawLine(px, py, px + (int) Math.round(sinAngle * 5), py + (int) Math.round(cosAngle * 5));

		int width = Utils.getStringWidth(font, value);
		int height = Utils.getStringHeight(font, value);

		int p = 10;

		// The label is centred on the mark and then pushed along the same direction by 10 pixels
		// plus half its size. For example, with an angle of 0 and a height of 12, the text centre
		// is moved 16 pixels down.
		g.drawText(value, px - width / 2 + (int) Math.round(sinAngle * (p + width / 2)), py - height / 2
				+ (int) Math.round(cosAngle * (p + height / 2)));

	}

	/**
	 * Gets the elements with a certain proximity to the passed pixel location
	 * 
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @param x
	 *            the pixel in horizontal dimension
	 * 
	 * @param y
	 *            the pixel in vertical dimension
	 * 
	 * @param radius
	 *            the maximal margin in pixel of tolerance to the nearest element
	 * 
	 * @return all the elements close to the passed pixel
	 */
	@SuppressWarnings("unchecked")
	public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
		ParallelGraph<?, ?> g = axis.graph;
		// When there are no values, an empty immutable set is returned before the axis index is
		// looked up.
		if (g.nValues <= 0)
			return ImmutableSet.of();
		// The axis must be registered in the graph indices, because unboxing a missing entry
		// throws.
		final int index = g.indices.get(axis);
		List<E> elems = Lists.newLinkedList();
		for (int i = 0; i < g.nValues; i++) {
			double vVal = g.vValues[i][index];
			E eVal = (E) g.eValues[i];
			// The hRange and vRange parameters are not used; the distance is measured with the
			// ranges stored in this axis. Both axes are tested against the radius, which makes the
			// hit region a square rather than a circle.
			double dx = Math.abs(valueToPixelX(vVal) - x);
			double dy = Math.abs(valueToPixelY(vVal) - y);
			if (dx <= radius && dy <= radius) {
				elems.add(eVal);
			}
		}
		return elems;
	}

	/**
	 * Gets the tooltip for an element with a certain proximity to the passed pixel location
	 * <p>
	 * Only the elements that are eventually selected are taken into account.
	 * 
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @param x
	 *            the pixel in horizontal dimension
	 * 
	 * @param y
	 *            the pixel in vertical dimension
	 * 
	 * @param radius
	 *            the maximal margin in pixel of tolerance to the nearest
	 *            element
	 * 
	 * @return tooltips for elements close to the passed pixel
	 */
	public Iterable<String> getTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(hRange, vRange, x, y, radius)) {
			// Elements that the selection provider does not report as selected give no tooltip.
			if (!axis.graph.selectionProvider.isSelected(e)) continue;
			tooltips.add(axis.graphProvider.getTooltip(e));
		}
		return tooltips;
	}

	/**
	 * Gets the tooltip for an element with a certain proximity to the passed pixel location
	 * Only the elements that are eventually selected are taken into account
	 * 
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @param x
	 *            the pixel in horizontal dimension
	 * 
	 * @param y
	 *            the pixel in vertical dimension
	 * 
	 * @param radius
	 *            the maximal margin in pixel of tolerance to the nearest
	 *            element
	 * @return tooltips for elements close to the passed pixel
	 */
	public Iterable<String> getAdvancedTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(hRange, vRange, x, y, radius)) {
			if (!axis.graph.selectionProvider.isSelected(e)) continue;
			tooltips.add(axis.graphProvider.getActivatedTooltip(e));
		}
		return tooltips;
	}

	/**
	 * Gets the elements with a certain proximity to the passed pixel location
	 * 
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @param x
	 *            the pixel in horizontal dimension
	 * 
	 * @param y
	 *            the pixel in vertical dimension
	 * 
	 * @return all the elements close to the passed pixel
	 */
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		return getElements(hRange, vRange, x, y, getGraphProperties().getMarkerSize());
	}

	/**
	 * Gets the points in the area defined by he area parameters
	 * 
	 * @param hArea
	 *            first point in time dimension that defines the area *
	 * 
	 * @param vArea
	 *            second point in value dimension that defines the area
	 * 
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * 
	 * @return all the points in the area defined by he area parameters
	 */
	@SuppressWarnings("unchecked")
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		ParallelGraph<?, ?> g = axis.graph;
		if (g.nValues <= 0)
			return ImmutableSet.of();

		final int tolerance = g.properties.getMarkerSize();
		final int index = g.indices.get(axis);
		List<E> elems = Lists.newLinkedList();

		for (int i = 0; i < g.nValues; i++) {
			double vVal = g.vValues[i][index];
			E eVal = (E) g.eValues[i];
			// Absolute pixel values are tested. Each one may lie outside the area by up to the
			// marker size and still count as inside.
			int xPx = (int) Math.abs(valueToPixelX(vVal));
			int yPx = (int) Math.abs(valueToPixelY(vVal));
			if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance)) {
				elems.add(eVal);
			}
		}

		return elems;
	}

	/**
	 * Converts a value into a pixel position in the plot area in horizontal
	 * dimension
	 * 
	 * @param v
	 *            the value to convert
	 * @return the converted pixel
	 */
	public double valueToPixelX(double v) {
		return this.converter.valueToPixel(domain, v, this.hRange);
	}

	/**
	 * Converts a value into a pixel position in the plot area in vertical
	 * dimension
	 * 
	 * @param v
	 *            the value to convert
	 * @return the converted pixel
	 */
	public double valueToPixelY(double v) {
		return this.converter.valueToPixel(domain, v, this.vRange);
	}

}
