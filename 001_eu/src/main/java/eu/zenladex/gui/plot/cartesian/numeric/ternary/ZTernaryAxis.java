/*
 * Draws the Z side of a ternary plot as a diagonal line from the right edge, 50 px below the top,
 * down to the bottom edge inset from the left. The axis also carries tick marks, tick labels and
 * an optional rotated name. paintFigure takes both end points from getOrigin and getEnd, then
 * places each tick by converting its value against the horizontal and the vertical span of that
 * line. Marks and labels are pushed toward the upper left, which is the side the inset from getEnd
 * keeps free.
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

public class ZTernaryAxis extends ATernaryAxis {

	public ZTernaryAxis(ResourceManager resMgr, RangeManager<DoubleRange, ?, ConverterCont> rangeManagerY,
			AxisPropertiesExtended properties) {
		super(resMgr, rangeManagerY, properties);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Only the width is widened by the margin; the height hint is kept as given.
		return preferredSize.setSize(wHint + getOverheadMargin(), hHint);
	}

	@Override
	int getOverheadMargin() {
		final int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// The formula is the same as in computeSpace: a 10 px gap, name height plus 5 px when a
		// name exists, the widest label and 11 px. With 40 px labels and no name this gives 61.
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

		// Each tick uses the same domain against both pixel spans, so its x and y stay on the line
		// from orig to end.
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
			// This block is skipped when getDomain returns null, leaving only the line and the
			// name.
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
			// Moves to the midpoint of the axis and turns 300 degrees. It then steps out past the
			// widest label plus 30 px so the name clears the tick text.
			g.translate((startAxis.x + endAxis.x) / 2, (startAxis.y + endAxis.y) / 2);
			g.rotate(300);
			g.translate(0, -(20 + labelWidth + 5 + 5));
			g.drawText(axisName, -Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}
	}

	/**
	 * At 240 degrees sin is about -0.866 and cos is -0.5. createMark takes x from sin and y from
	 * cos, so both offsets point left and up.
	 */
	private final double sinAngle = Math.sin(4 * Math.PI / 3);
	private final double cosAngle = Math.cos(4 * Math.PI / 3);

	/**
	 * The mark ends at px + round(-4.33) = px - 4 and py + round(-2.5) = py - 2, since Math.round
	 * takes halves upward. A 20 px wide label has its centre shifted round(-17.32) = -17 px, so
	 * its left edge is at px - 27.
	 */
	private void createMark(final Graphics g, String value, int px, int py, FontDescriptor font) {
		// Mark line

		g.drawLine(px, py, px + (int) Math.round(sinAngle * 5), py + (int) Math.round(cosAngle * 5));
		final int width = Utils.getStringWidth(font, value);
		final int height = Utils.getStringHeight(font, value);
		g.drawText(value, px - width / 2 + (int) Math.round(sinAngle * (10 + width / 2)),
				py - height / 2 + (int) Math.round(cosAngle * (10 + height / 2)));
	}

	@Override
	protected Point getOrigin(Rectangle area, int space) {
		// The right edge, 50 px below the top, is where tick values start.
		return new Point(area.x + area.width, area.y + 50);
	}

	@Override
	protected Point getEnd(Rectangle area, int space) {
		// The bottom edge is inset from the left by the label margin so labels pushed leftward
		// stay inside the figure.
		return new Point(area.x + space, area.y + area.height);
	}

	@Override
	protected int computeSpace(Rectangle area) {
		// The area argument is not used; this must match getOverheadMargin.
		final int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		final int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		final int space = 10 + (nameEnabled ? (5 + fontNameHeight) : 0) + labelWidth + 5 + 5 + 1;
		return space;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Z;
	}

}
