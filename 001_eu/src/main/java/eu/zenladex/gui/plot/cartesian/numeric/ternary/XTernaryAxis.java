/*
 * Paints the horizontal bottom axis of a ternary plot: the line, tick marks, tick labels (dropping
 * any that would overlap) and a centred axis name. The line spans the client area's top edge,
 * inset 20 px at each end. getOverheadMargin sets the preferred height so that ticks, labels and
 * name fit below the line. With no domain, only the line is drawn.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Plots a line at the bottom of the graph, horizontal.
 */
public class XTernaryAxis extends ATernaryAxis {

	public XTernaryAxis(final ResourceManager resMgr,
			final RangeManager<DoubleRange, ?, ConverterCont> rangeManagerX,
			final AxisPropertiesExtended properties) {
		super(resMgr, rangeManagerX, properties);
	}

	@Override
	public Dimension getPreferredSize(final int wHint, final int hHint) {
		// The width follows the hint, while the height always comes from getOverheadMargin.
		return preferredSize.setSize(wHint, getOverheadMargin());
	}

	/**
	 * Returns the margin outside the origin and ticks of this axis
	 */
	@Override
	int getOverheadMargin() {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int fontTicksHeight = Utils.getFontHeight(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// Example: with a 12 px tick font, a 14 px name font and a name set, the margin is 11 + 12
		// + 5 + 14 + 10 = 52 px; without a name it is 33 px.
		return 11 + fontTicksHeight + (nameEnabled ? 5 + fontNameHeight : 0) + 10;
	}

	@Override
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);
		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());
		// optimize image quality
		g.setAntialias(SWT.ON);

		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));
		final Rectangle area = getClientArea();
		// The space argument is ignored by both getOrigin and getEnd.
		final Point orig = getOrigin(area, 0);
		final Point end = getEnd(area, 0);

		// draw line
		final IntRange hRange = new IntRange(orig.x, end.x);
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, end.x, end.y);
		}

		// ticks
		final DoubleRange r = getDomain();
		if (r == null)
			return;

		g.setLineWidth(1);
		g.setFont(fontTicks);

		// The first and last entries are read without a length check, so getTicks must return at
		// least one value here.
		double[] ticks = getTicks();
		// ticks on X axis
		double firstTick = ticks[0];
		String firstTickString = format(firstTick);
		int firstTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), firstTickString);
		int pxFirstTick = (int) valueToPixel(firstTick, hRange);
		final int pxFirstTickLabel;
		int endPrevLabel;

		// A first tick sitting on the domain start gets its label starting 5 px left of the tick,
		// so the text extends rightward. Otherwise the label is centred on the tick. endPrevLabel
		// records where this label ends.
		if (r.start == firstTick) {
			pxFirstTickLabel = pxFirstTick - 5;
			endPrevLabel = pxFirstTick + firstTickWidth;
		} else {
			pxFirstTickLabel = pxFirstTick - firstTickWidth / 2;
			endPrevLabel = pxFirstTick + firstTickWidth / 2;
		}
		g.drawLine(pxFirstTick, orig.y, pxFirstTick, orig.y + 5);
		g.drawText(firstTickString, pxFirstTickLabel, orig.y + 5 + 5);

		// last tick
		final double lastTick = ticks[ticks.length - 1];
		final String lastTickString = format(lastTick);
		final int lastTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), lastTickString);
		final int pxLastTick = (int) valueToPixel(lastTick, hRange);
		final int startLastLabel;

		// A last tick on the domain end is right-aligned so its label ends 5 px past the tick.
		// Otherwise the label is centred.
		if (r.end == lastTick) {
			startLastLabel = pxLastTick + 5 - lastTickWidth;
		} else
			startLastLabel = pxLastTick - lastTickWidth / 2;

		g.drawLine(pxLastTick, orig.y, pxLastTick, orig.y + 5);
		g.drawText(lastTickString, startLastLabel, orig.y + 5 + 5);

		for (int i = 1; i < ticks.length - 1; i++) {
			double tick = ticks[i];
			int pix = (int) valueToPixel(tick, hRange);
			g.drawLine(pix, orig.y, pix, orig.y + 5);

			final String tickString = format(tick);
			final int tickHalfWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tickString) / 2;
			// An inner label is drawn only if it fits strictly between the previous drawn label
			// and the last label; its tick mark is drawn either way. Example: previous end 100,
			// tick at 110 with half-width 15 gives 95, so the label is hidden.
			final boolean showLabel = pix - tickHalfWidth > endPrevLabel && pix + tickHalfWidth < startLastLabel;
			if (showLabel) {
				g.drawText(tickString, pix - tickHalfWidth, orig.y + 5 + 5);
				endPrevLabel = pix + tickHalfWidth;
			}
		}

		// name label

		final String axisName = axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			// The name is centred on the axis line and placed a name-font height plus 10 px above
			// the bottom of the area.
			g.drawText(axisName, orig.x + hRange.width / 2 - Utils.getStringWidth(axisProperties.getFontName(),
					axisName) / 2, area.y + area.height - (10 + Utils.getFontHeight(axisProperties.getFontName())));
		}
	}

	@Override
	protected Point getOrigin(final Rectangle area, final int space) {
		// The y coordinate works out to area.y, so the line lies on the top edge of the client
		// area.
		return new Point(area.x + 20, area.y + 1 - 1);
	}

	@Override
	protected Point getEnd(final Rectangle area, final int space) {
		return new Point(area.x + area.width - 20, area.y + 1 - 1);
	}

	@Override
	protected int computeSpace(final Rectangle area) {
		// No extra space is reserved, which matches the unused space argument in getOrigin and
		// getEnd.
		return 0;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_X;
	}
}
