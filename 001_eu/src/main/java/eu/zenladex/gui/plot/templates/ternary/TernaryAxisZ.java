/*
 * Draws the left-hand edge of the ternary triangle as an axis: a slanted line from the apex down
 * to the bottom-left corner, ticks with right-aligned labels on the outer side, and the axis name
 * turned 300 degrees along the edge. paintFigure takes the endpoints from getOrigin and getEnd,
 * sized with the margin from computeSpace. It places each tick by mapping the value into a
 * horizontal and a vertical pixel range at the same fraction. getOverheadMargin uses the same
 * margin formula, and TernaryGraph adds that margin to this figure's width, extending the figure
 * to the left of the triangle.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.templates.GraphPart;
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

public class TernaryAxisZ extends ATernaryAxis {

	public TernaryAxisZ(ResourceManager resMgr, IRangeManagerNumeric<DoubleRange, ConverterCont> rangeManagerZ, AxisPropertiesExtended properties) {
		super(resMgr, rangeManagerZ, properties);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Width is the requested width (half the triangle side, as passed by TernaryGraph) plus
		// the label and name margin, and the height passes through unchanged.
		return preferredSize.setSize(wHint + getOverheadMargin(), hHint);
	}

	@Override
	public int getOverheadMargin() {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// 10, plus 5 and the name font height when a name is set, plus the widest label, plus 11.
		// For example, a 40-pixel label with no name gives 10 + 40 + 11 = 61.
		return 10 + (nameEnabled ? 5 + fontNameHeight : 0) + labelWidth + 5 + 5 + 1;
	}

	@Override
	protected void paintFigure(Graphics g) {
		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();
		// The end point sits this margin in from the left edge, so labels drawn left of the line
		// stay inside the figure.
		int space = computeSpace(area);
		Point orig = getOrigin(area, space);
		Point end = getEnd(area, space);

		// Both ranges run from origin to end, so a tick value at a given fraction lands on the
		// slanted line.
		IntRange hRange = new IntRange(orig.x, end.x);
		IntRange vRange = new IntRange(orig.y, end.y);

		// draw axis
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, end.x, end.y);
		}

		// Draw marks & ticks
		DoubleRange domain = getDomain();
		ConverterCont converter = getConverter();
		// Ticks and labels are skipped while there is no domain.
		if (domain != null) {
			g.setLineWidth(1);
			g.setFont(fontTicks);
			for (double t : getTicks()) {
				int hPixel = (int) converter.valueToPixel(domain, t, hRange);
				int vPixel = (int) converter.valueToPixel(domain, t, vRange);
				createMark(g, format(t), hPixel, vPixel, axisProperties.getFontTicks());
			}
		}

		// ************************************************
		// Draw axis name
		// ************************************************
		String axisName = axisProperties.getAxisName();
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());

		if (!Strings.isNullOrEmpty(axisName)) {
			Point startAxis = getOrigin();
			Point endAxis = getEnd();

			g.setFont(fontName);

			g.translate((startAxis.x + endAxis.x) / 2, (startAxis.y + endAxis.y) / 2);
			// 180 * 5 / 3 = 300 degrees in integer arithmetic, which lines the text up with the
			// left edge. The shift of 20 + labelWidth + 10 that follows moves it clear of the tick
			// labels.
			g.rotate(180 * 5 / 3);
			g.translate(0, -(20 + labelWidth + 5 + 5));
			g.drawText(axisName, -Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}
	}

	/**
	 * sin(4π/3) ≈ -0.866 and cos(4π/3) = -0.5. createMark uses the sine for x and the cosine for
	 * y, so both offsets are negative and marks point left and up.
	 */
	private final double sinAngle = Math.sin(4 * Math.PI / 3);
	private final double cosAngle = Math.cos(4 * Math.PI / 3);

	private void createMark(Graphics g, String value, int px, int py, FontDescriptor font) {
		// The tick goes round(-4.33) = -4 in x and round(-2.5) + 1 = -2 + 1 = -1 in y. The label
		// ends 9 pixels left of the tick point, because its width is subtracted to right-align it,
		// and it sits 4 pixels up less two thirds of its height.
		g.drawLine(px, py, px + (int) Math.round(sinAngle * 5), py + (int) Math.round(cosAngle * 5) + 1);
		int width = Utils.getStringWidth(font, value);
		int height = Utils.getStringHeight(font, value);
		g.drawText(value, px + (int) Math.round(sinAngle * 10) - width, py + (int) Math.round(cosAngle * 10 + 1) - height * 2 / 3);
	}

	@Override
	protected Point getOrigin(Rectangle area, int space) {
		// Upper end: the right edge, 50 pixels below the top. TernaryGraph lines this figure's
		// right edge up with the apex.
		return new Point(area.x + area.width, area.y + 50);
	}

	@Override
	protected Point getEnd(Rectangle area, int space) {
		// Lower end: the left edge plus the label margin, at the bottom of the area.
		return new Point(area.x + space, area.y + area.height);
	}

	@Override
	protected int computeSpace(Rectangle area) {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());

		int space = 10 + (nameEnabled ? 5 + fontNameHeight : 0) + labelWidth + 5 + 5 + 1;
		return space;
	}
	
	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Z;
	}
}
