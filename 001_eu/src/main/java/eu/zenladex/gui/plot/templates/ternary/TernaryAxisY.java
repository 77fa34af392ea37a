/*
 * Draws the right-hand edge of the ternary triangle as an axis: a slanted line from the
 * bottom-right corner up to the apex, short tick marks with value labels on the outer side, and
 * the axis name turned 60 degrees along the edge. paintFigure gets both endpoints from the client
 * area through computeSpace, getOrigin and getEnd. It then maps each tick value into a horizontal
 * and a vertical pixel range separately, so each pair of coordinates lands on the slanted line.
 * getOverheadMargin and computeSpace use one formula for the room kept beside the line, and
 * TernaryGraph adds that room to this figure's width during layout.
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

public class TernaryAxisY extends ATernaryAxis {

	public TernaryAxisY(ResourceManager resMgr, IRangeManagerNumeric<DoubleRange, ConverterCont> rangeManagerY, AxisPropertiesExtended properties) {
		super(resMgr, rangeManagerY, properties);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Width is the requested width plus the label and name margin, and the height passes
		// through unchanged. TernaryGraph asks with half the triangle side, so the figure spans
		// from the apex to the right corner plus the margin.
		return preferredSize.setSize(wHint + getOverheadMargin(), hHint);
	}

	@Override
	public int getOverheadMargin() {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// Margin in pixels: 10, plus 5 and the name font height when a name is set, plus the
		// widest tick label, plus 11. For example, a 30-pixel label and a 12-pixel name font give
		// 10 + 17 + 30 + 11 = 68, and without a name the margin is 51.
		return 10 + (nameEnabled ? 5 + fontNameHeight : 0) + labelWidth + 5 + 5 + 1;
	}

	@Override
	protected void paintFigure(Graphics g) {
		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();
		// The origin sits this margin in from the right edge, which leaves room for the labels
		// drawn beside the line.
		int space = computeSpace(area);
		Point orig = getOrigin(area, space);
		Point end = getEnd(area, space);

		// One tick value gets the same fraction along both ranges, and that gives both coordinates
		// of a point on the slanted line.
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
		// With no domain only the line and the name are drawn, without ticks.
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
			// Move to the midpoint of the axis and turn 180 / 3 = 60 degrees so the text follows
			// the edge. Then shift by 20 plus the label width plus 10 so the name clears the tick
			// labels, and offset by half the text width to centre it.
			g.translate((startAxis.x + endAxis.x) / 2, (startAxis.y + endAxis.y) / 2);
			g.rotate(180 / 3);
			g.translate(0, -(20 + labelWidth + 5 + 5));
			g.drawText(axisName, -Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}
	}

	/**
	 * Ticks point 30 degrees above horizontal, toward the right of the edge.
	 */
	private final double sinAngle = Math.sin(Math.PI / 6);
	private final double cosAngle = Math.cos(Math.PI / 6);

	private void createMark(Graphics g, String value, int px, int py, FontDescriptor font) {
		// A tick of length 5 goes round(4.33) = 4 pixels right and round(2.5) = 3 pixels up. The
		// label starts 9 pixels right and 4 pixels up, raised by two thirds of its height.
		g.drawLine(px, py, px + (int) Math.round(cosAngle * 5), py - (int) Math.round(sinAngle * 5));
		int height = Utils.getStringHeight(font, value);
		g.drawText(value, px + (int) Math.round(cosAngle * 10), py - (int) Math.round(sinAngle * 10 - 1) - height * 2 / 3);
	}

	@Override
	protected Point getOrigin(Rectangle area, int space) {
		// Lower end of the axis: the bottom-right corner of the area minus the label margin.
		return new Point(area.x + area.width - space, area.y + area.height);
	}

	@Override
	protected Point getEnd(Rectangle area, int space) {
		// Upper end: the left edge, 50 pixels below the top. TernaryGraph puts this figure's left
		// edge at the apex x and extends its bounds 50 pixels upward, so this point is the apex.
		return new Point(area.x, area.y + 50);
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
		return GraphPart.AXIS_Y;
	}
}
