/*
 * Draws a vertical category axis at the right edge of its client area: the axis line, a short
 * leftward mark at each category boundary, right-aligned category labels beside the marks, and the
 * axis name rotated to read upward. Listeners on the Y-axis properties repaint on visual changes
 * and revalidate when the preferred width may change. The pixel range runs upward, from 21 px
 * above the bottom to 20 px below the top of the client area. Positions come from the range
 * manager's converter, and string sizes come from Utils using the same font descriptors that
 * resMgr turns into fonts.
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

public class CategoryVerticalAxis<T> extends CategoryAxis<T> {

	private final AxisPropertiesExtended axisProperties;

	private final ResourceManager resMgr;

	public CategoryVerticalAxis(ResourceManager resMgr, RangeManagerCategory<T> rangeManager, ACategoryGraphProperties graphProperties) {
		super(rangeManager, graphProperties.getAxisY());
		this.resMgr = resMgr;
		axisProperties = graphProperties.getAxisY();

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				String oldValue = (String) evt.getOldValue();
				String newValue = (String) evt.getNewValue();
				// Only a switch between an empty and a non-empty name changes the width, because
				// the name column appears or disappears; other renames just repaint.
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

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);

		this.setFormat(JavaUtils.generateFormatString(2, true, false));
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		// Width adds the 10 px border, an optional gap plus the name font height (the name is
		// rotated, so its height takes width), the widest tick label, two 5 px spaces and the 1 px
		// line; a 40 px label and a 14 px name give 10+5+14+40+5+5+1 = 80, while the height
		// follows the hint.
		return preferredSize.setSize(10 + (nameEnabled ? 5 + fontNameHeight : 0) + labelWidth + 5 + 5 + 1, hHint);
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);

		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();
		int height = area.height - 20 - 20;
		// The origin is the bottom end of the axis line: one pixel in from the right edge and 21
		// px above the bottom.
		Point origin = new Point(area.right() - 1, area.bottom() - 20 - 1);
		int endY = origin.y - height;
		// pRange starts at origin.y and ends above it at endY, so larger values map higher up.
		IntRange pRange = new IntRange(origin.y, endY);

		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.setLineWidth(axisProperties.getAxisWidth());
			g.drawLine(origin.x, origin.y, origin.x, endY);
		}
		DoubleRange r = getDomain();
		// With no domain only the axis line is drawn; marks, labels and the name are skipped.
		if (r == null) {
			return;
		}

		g.setLineWidth(1);
		g.setFont(fontTicks);
		DoubleRange domain = rangeManager.getDomain();
		// Pixel length of one category slot, used both to abbreviate labels and to place them
		// within their slot.
		int space = (int) rangeManager.getConverter().lengthToPixel(r, 1, pRange);
		final int charWidth = Utils.getStringWidth(axisProperties.getFontTicks(), "0");
		for (double t : rangeManager.getConverter().getTicks(domain, 0)) {

			// draw horizontal mark
			T cat = rangeManager.getCategory(t);
			int upperPx = (int) (origin.y - rangeManager.getConverter().valueToPixel(r, t, pRange));

			if (pRange.isContained(upperPx)) {
				g.drawLine(origin.x, origin.y - upperPx, origin.x - 5, origin.y - upperPx);
			}

			// draw tick only if there is some name
			if (cat != null) {

				String tString;

				// Double categories use the number pattern set in the constructor.
				if (cat.getClass() == Double.class) {
					tString = format((Double) cat);

				} else if (cat.toString().getClass() == String.class) {
					tString = cat.toString();

					int tStringWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
					// we want to resize text if it is beyond available space
					if (tStringWidth >= -space) {
						int overloadChars = (tStringWidth + space) / charWidth;
						tString = WordUtils.abbreviate(tString, 0, tString.length() - overloadChars - 3, "...");
					}

				} else {
					tString = cat.toString();
				}

				int currentWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tString);
				int currentHeight = Utils.getStringHeight(axisProperties.getFontTicks(), tString);
				// Right-aligns the label so it ends 10 px left of the axis line, leaving room for
				// the 5 px mark and a 5 px gap.
				int horzAlign = origin.x - 5 - 5 - currentWidth;
				// Shifts the label by half a slot from its mark, then up by half its own height,
				// so it sits centered within the slot.
				int vertAlign = origin.y - upperPx + space / 2 - currentHeight / 2;
				g.setFont(fontTicks);
				g.drawText(tString, horzAlign, vertAlign);

			}
		}

		// Places a closing mark at the domain end rounded up: an end of 4.2 gives 5, while the
		// -0.001 keeps an exact end of 4.0 at 4.
		int last = (int) Math.ceil(domain.end - 0.001);
		double result = rangeManager.getConverter().valueToPixel(r, last, pRange);
		int lastPx = (int) (origin.y - result);
		if (pRange.isContained(lastPx)) {
			g.drawLine(origin.x, origin.y - lastPx, origin.x - 5, origin.y - lastPx);
		}

		String axisName = axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			// Moves the drawing origin near the left border and rotates it 270 degrees so the name
			// reads bottom to top; the -width/2 offset centers the text on that point.
			g.translate(area.x + 10, area.y - pRange.width / 2);
			g.rotate(270.0F);
			g.drawText(axisName, -Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}
	}

	@Override
	public AxisProperties getProperties() {
		return axisProperties;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Y;
	}

}
