/*
 * Draws the Y side of a ternary plot as a diagonal line from the bottom edge, inset from the
 * right, up to the left edge 50 px below the top. The axis also carries tick marks, tick labels
 * and an optional rotated name. paintFigure takes both end points from getOrigin and getEnd, then
 * places every tick by converting its value against the horizontal and the vertical pixel span of
 * that line. getOverheadMargin and computeSpace use one formula, so the preferred width matches
 * the inset used when drawing.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class YTernaryAxis extends ATernaryAxis {

	public YTernaryAxis(ResourceManager resMgr, RangeManager<DoubleRange, ?, ConverterCont> rangeManagerY,
			AxisPropertiesExtended properties) {
		super(resMgr, rangeManagerY, properties);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Only the width grows, by the label margin; the height hint is passed through unchanged.
		return preferredSize.setSize(wHint + getOverheadMargin(), hHint);
	}

	@Override
	int getOverheadMargin() {
		final int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// The margin is a 10 px gap, plus 5 px and the name font's height when a name is set, plus
		// the widest tick label and 11 px of padding. For example, 30 px labels and a 12 px name
		// font give 10+17+30+11 = 68, or 51 without a name.
		return 10 + (nameEnabled ? (5 + fontNameHeight) : 0) + labelWidth + 5 + 5 + 1;
	}

	@Override
	protected void paintFigure(Graphics g) {
		final Font fontName = resMgr.getFont(axisProperties.getFontName());
		final Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		final Rectangle area = getClientArea();

		// Axis
		final int space = computeSpace(area);

		final Point orig = getOrigin(area, space);
		final Point end = getEnd(area, space);

		// Converting one tick value against both spans gives x and y pixels that move together, so
		// each tick lands on the straight line from orig to end.
		final IntRange hRange = new IntRange(orig.x, end.x);
		final IntRange vRange = new IntRange(orig.y, end.y);

		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, end.x, end.y);
		}

		final DoubleRange domain = getDomain();
		final ConverterCont converter = getConverter();

		// Values
		if (domain != null) {
			// Ticks are drawn only when a domain is known; with a null domain only the axis line
			// and the name appear.
			g.setLineWidth(1);
			g.setFont(fontTicks);
			for (double t : getTicks()) {
				int hPixel = (int) converter.valueToPixel(domain, t, hRange);
				int vPixel = (int) converter.valueToPixel(domain, t, vRange);

				createMark(g, format(t), hPixel, vPixel, axisProperties.getFontTicks());
			}
		}

		// Axis name
		final String axisName = axisProperties.getAxisName();
		final int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());

		if (!Strings.isNullOrEmpty(axisName)) {
			final Point startAxis = getOrigin();
			final Point endAxis = getEnd();
			g.setFont(fontName);
			// Moves to the midpoint of the axis and turns 60 degrees. It then steps out by 20 +
			// labelWidth + 10 px so the centred name clears the widest tick label.
			g.translate((startAxis.x + endAxis.x) / 2, (startAxis.y + endAxis.y) / 2);
			g.rotate(60);
			g.translate(0, -(20 + labelWidth + 5 + 5));
			g.drawText(axisName, -Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}
	}

	/**
	 * At 30 degrees sin is 0.5 and cos is about 0.866; together they give the up-and-right
	 * direction that marks and labels are pushed in.
	 */
	private final double sinAngle = Math.sin(Math.PI / 6);
	private final double cosAngle = Math.cos(Math.PI / 6);

	/**
	 * The mark runs round(0.866*5) = 4 px right and round(0.5*5)+1 = 4 px up. The label centre
	 * moves the same way by 10 px plus half its size. A 20 px wide label therefore starts at px -
	 * 10 + 17 = px + 7.
	 */
	private void createMark(final Graphics g, String value, int px, int py, FontDescriptor font) {
		// Mark line

		g.drawLine(px, py, px + (int) Math.round(cosAngle * 5), py - (int) Math.round(sinAngle * 5) - 1);
		final int width = Utils.getStringWidth(font, value);
		final int height = Utils.getStringHeight(font, value);
		g.drawText(value, px - width / 2 + (int) Math.round(cosAngle * (10 + width / 2)),
				py - height / 2 - (int) Math.round(sinAngle * (10 + height / 2)) - 1);
	}

	@Override
	protected Point getOrigin(Rectangle area, int space) {
		// The bottom edge is inset from the right by the reserved space, which leaves room for the
		// labels on that side.
		return new Point(area.x + area.width - space, area.y + area.height);
	}

	@Override
	protected Point getEnd(Rectangle area, int space) {
		return new Point(area.x, area.y + 50);
	}

	@Override
	protected int computeSpace(Rectangle area) {
		// The area argument is not used; the result must stay equal to getOverheadMargin or the
		// layout width and the drawn inset drift apart.
		final int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		final int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		final int space = 10 + (nameEnabled ? (5 + fontNameHeight) : 0) + labelWidth + 5 + 5 + 1;
		return space;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Y;
	}

}
