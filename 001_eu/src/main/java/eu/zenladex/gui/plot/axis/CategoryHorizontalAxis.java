/*
 * Draws a horizontal category axis as a draw2d figure: a line along the top of the client area, a
 * short downward mark at each category boundary, each category's label centered in its slot below
 * the marks, and the optional axis name centered along the bottom. Listeners on the X-axis
 * properties repaint on any visual change and also revalidate when the needed height can change,
 * so layout reads getPreferredSize again. Pixel positions come from the range manager's converter
 * over a pixel range inset 20 px from each side. String sizes come from Utils, measured with the
 * same font descriptors that resMgr turns into the fonts set on Graphics.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class CategoryHorizontalAxis<T> extends CategoryAxis<T> {

	protected final AxisPropertiesExtended axisProperties;

	protected final ResourceManager resMgr;

	public CategoryHorizontalAxis(ResourceManager resMgr, RangeManagerCategory<T> rangeManager, ACategoryGraphProperties graphProperties) {
		super(rangeManager, graphProperties.getAxisX());
		this.resMgr = resMgr;
		axisProperties = graphProperties.getAxisX();

		// Revalidates only when the name switches between empty and non-empty, because only that
		// adds or removes the name row from the preferred height; renaming "A" to "B" just
		// repaints.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				String oldValue = (String) evt.getOldValue();
				String newValue = (String) evt.getNewValue();
				if (Strings.isNullOrEmpty(oldValue) ^ Strings.isNullOrEmpty(newValue)) {
					revalidate();
				}
			}

		}, disposableChain, "axisName").subscribe(axisProperties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		}, disposableChain, "axisColor", "axisWidth", "axisStyle").subscribe(axisProperties);

		// Font changes alter text heights, so the preferred height must be recomputed as well as
		// repainted.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);

		// Sets the pattern that format() uses for categories that are Double values.
		this.setFormat(JavaUtils.generateFormatString(2, true, false));
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int fontTicksHeight = Utils.getFontHeight(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// Height adds the mark (5), a gap (5), the line (1), tick text, an optional gap plus name
		// text, and a 10 px bottom border; with a 12 px tick font and a 14 px name font that is
		// 5+5+1+12+5+14+10 = 52, or 33 without a name, while the width follows the hint.
		return preferredSize.setSize(wHint, 5 + 5 + 1 + fontTicksHeight + (nameEnabled ? 5 + fontNameHeight : 0) + 10);
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
		paintFigureInner(g);
	}

	protected void paintFigureInner(Graphics g) {
		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();
		// Leaves 20 px on each side, so a client area at x=0 with width 400 gives a pRange of
		// 20..380.
		int width = area.width - 20 - 20;
		Point orig = new Point(area.x + 20, area.y + 1 - 1);
		int endX = orig.x + width;
		IntRange pRange = new IntRange(orig.x, endX);

		String axisName = axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			// Centers the name over pRange and places it 10 px plus its font height above the
			// bottom edge, matching the bottom rows counted in getPreferredSize.
			g.drawText(axisName, orig.x + pRange.width / 2 - Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2,
					area.y + area.height - (10 + Utils.getFontHeight(axisProperties.getFontName())));
		}
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, endX, orig.y);
		}
		DoubleRange r = getDomain();
		// Without a domain the line and the name are still drawn, but no marks or labels are.
		if (r == null) {
			return;
		}

		g.setLineWidth(1);
		g.setFont(fontTicks);
		DoubleRange domain = rangeManager.getDomain();
		// Pixel width of one category slot; string labels at least this wide are shortened.
		int space = (int) rangeManager.getConverter().lengthToPixel(r, 1, pRange);
		final int charWidth = Utils.getStringWidth(axisProperties.getFontTicks(), "0");

		for (double t : rangeManager.getConverter().getTicks(domain, 0)) {

			// draw vertical mark
			T cat = rangeManager.getCategory(t);
			int leftPx = (int) rangeManager.getConverter().valueToPixel(r, t, pRange);

			// The mark is skipped when its pixel falls outside pRange, but the label below is
			// still drawn.
			if (pRange.isContained(leftPx)) {
				g.drawLine(leftPx, orig.y, leftPx, orig.y + 5);
			}

			// draw tick only if there is some name
			if (cat != null) {

				String tString;

				if (cat.getClass() == Double.class) {
					tString = format((Double) cat);

				} else if (cat.getClass() == String.class) {
					tString = cat.toString();
					int tStringWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
					// we want to resize text if it is beyond available space
					if (tStringWidth >= space) {
						// Estimates the overflow in characters from the width of "0"; with space
						// 40, a label width of 70 and a charWidth of 6 this is 5, so a
						// 12-character label gets an upper bound of 12 - 5 - 3 = 4 along with the
						// "..." marker.
						int overloadChars = (tStringWidth - space) / charWidth;
						tString = WordUtils.abbreviate(tString, 0, tString.length() - overloadChars - 3, "...");
					}
				} else {
					tString = cat.toString();
				}

				int currentWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
				// t + 0.5 is the middle of the slot from t to t + 1, so subtracting half the label
				// width centers the label in its slot.
				int centerPx = (int) (rangeManager.getConverter().valueToPixel(r, t + 0.5, pRange) - currentWidth / 2.0);
				g.drawText(tString, centerPx, orig.y + 5 + 5);

			}

		}
		// Adds a closing mark after the last category: a domain end of 3.0 or 3.4 both give 4,
		// since the +0.001 pushes an exact integer end up to the next integer.
		int last = (int) Math.ceil(domain.end + 0.001);
		int lastPx = (int) rangeManager.getConverter().valueToPixel(r, last, pRange);
		if (pRange.isContained(lastPx)) {
			g.drawLine(lastPx, orig.y, lastPx, orig.y + 5);
		}

	}

	@Override
	public AxisProperties getProperties() {
		return axisProperties;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_X;
	}

}
