/*
 * Paints a horizontal category axis: the axis name centred at the bottom, the baseline, a tick at
 * each category position with its label centred on it, and a closing tick past the last category.
 * The pixel span is the client width minus the overlap margins at both ends.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class CategoryHorizontalAreaAxis<T> extends CategoryHorizontalAxis<T> {

	public CategoryHorizontalAreaAxis(ResourceManager resMgr, RangeManagerCategory<T> rangeManager,
			ACategoryGraphProperties graphProperties) {
		super(resMgr, rangeManager, graphProperties);
	}

	@Override
	protected void paintFigureInner(Graphics g) {
		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());
		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();

		// For example, a 400 px area yields a 360 px axis running from x+20 to x+380.
		int width = area.width - OVERLAP_BEFORE_ORIGIN - OVERLAP_AFTER_END;
		Point orig = new Point(area.x + OVERLAP_BEFORE_ORIGIN, area.y + 1 - OVERLAP_GRAPH);
		int endX = orig.x + width;
		IntRange pRange = new IntRange(orig.x, endX);
		// =======================
		// DRAW AXIS NAME
		// =======================
		String axisName = axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			g.drawText(axisName, orig.x + (pRange.width) / 2
					- Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2,
					area.y + area.height - BORDER_SPACE - (Utils.getFontHeight(axisProperties.getFontName())));
		}
		// =======================
		// DRAW AXIS
		// =======================
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, endX, orig.y);
		}

		// =======================
		// MARKERS
		// =======================
		DoubleRange r = getDomain();
		if (r == null) {
			return;
		}
		g.setLineWidth(1);
		g.setFont(fontTicks);

		DoubleRange domain = rangeManager.getDomain();
		// Pixels taken by one category unit, used as the width budget for each label.
		int space = (int) rangeManager.getConverter().lengthToPixel(r, 1, pRange);

		// The width of "0" serves as an average character width when estimating how many
		// characters to cut.
		int charWidth = Utils.getStringWidth(axisProperties.getFontTicks(), "0");
		String tString;
		int tStringWidth;

		int currentWidth;
		for (double t : rangeManager.getConverter().getTicks(domain, 0)) {
			T cat = rangeManager.getCategory(t);
			int leftPx = (int) rangeManager.getConverter().valueToPixel(r, t, pRange);
			// Ticks outside the pixel range are skipped, but the label is still drawn.
			if (pRange.isContained(leftPx)) {
				g.drawLine(leftPx, orig.y, leftPx, orig.y + MARKER_HIGH);
			}
			if (cat == null) {
				continue;
			}
			// Exact class checks: only Double values go through the number format, and only String
			// labels get shortened.
			if (cat.getClass() == Double.class) {
				tString = format((Double) cat);
			} else if (cat.getClass() == String.class) {
				tString = cat.toString();
				tStringWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
				if (tStringWidth >= space) {
					// shorten the label so that it fits into one category slot
					int overloadChars = (tStringWidth - space) / charWidth;
					tString = WordUtils.abbreviate(tString, 0, tString.length() - overloadChars - 3, "...");
				}
			} else {
				tString = cat.toString();
			}
			currentWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
			// The label is centred on the tick by subtracting half its width; for example, a tick
			// at 200 px and a 40 px label start the text at 180.
			int centerPx = (int) (rangeManager.getConverter().valueToPixel(r, t, pRange) - currentWidth / 2d);
			g.drawText(tString, centerPx, orig.y + MARKER_HIGH + INNER_SPACE);

		}

		// The small offset makes ceil move past an integral end as well: an end of 5.0 gives 6 and
		// an end of 4.7 gives 5.
		int last = (int) Math.ceil(domain.end + 1e-3);
		int lastPx = (int) rangeManager.getConverter().valueToPixel(r, last, pRange);
		if (pRange.isContained(lastPx)) {
			g.drawLine(lastPx, orig.y, lastPx, orig.y + MARKER_HIGH);
		}
	}
}
