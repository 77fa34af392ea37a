/*
 * Draws a horizontal numeric axis along the top edge of its client area, with 20 px margins left
 * and right. Tick values come from updateTicks, which asks the converter for as many ticks as 100
 * px or wider label slots fit. paintFigure places the tick labels so none overlap. Changes to the
 * axis properties trigger repaint, and revalidate where the preferred height can change.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IWithAxisXProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ResourceManager;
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

public class NumericHorizontalAxis extends NumericAxis {

	private final AxisPropertiesExtended axisProperties;
	private final ResourceManager resMgr;

	public NumericHorizontalAxis(ResourceManager resMgr, RangeManager<DoubleRange, ?, ConverterCont> rangeManager, IWithAxisXProperties graphProperties) {
		super(rangeManager, graphProperties.getAxisX());
		this.resMgr = resMgr;
		this.axisProperties = graphProperties.getAxisX();

		// An axisName change alters the preferred height only when the name switches between empty
		// and non-empty, so revalidate runs only on that switch.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				String oldValue = (String) evt.getOldValue();
				String newValue = (String) evt.getNewValue();

				// the preferred size depends on whether axisName is empty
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
		// Font changes alter both the drawing and the preferred height, so both repaint and
		// revalidate are needed.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);
	}

	/**
	 * Width follows wHint. Height is 11 px, plus the tick font height, plus 5 px gap and the name
	 * font height when a name is set, plus 10 px bottom padding. With a 12 px tick font and a 14
	 * px name font this gives 11+12+5+14+10 = 52, or 33 without a name.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int fontTicksHeight = Utils.getFontHeight(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		return preferredSize.setSize(wHint, 11 +
				fontTicksHeight +
				(nameEnabled ? 5 + fontNameHeight : 0) +
				10);
	}

	/**
	 * Requests one tick per slot of at least 100 px across the width inside the margins. A 440 px
	 * client area gives 400 / 100 = 4, and any client area narrower than 140 px asks for zero.
	 */
	@Override
	protected double[] updateTicks() {
		DoubleRange r = getDomain();
		if (r == null)
			return new double[0];

		Rectangle area = getClientArea();

		int width = area.width - 20 - 20;
		int maxLabelWidth = Math.max(100, getMaxLabelWidth(axisProperties.getFontTicks()));
		return getConverter().getTicks(r, width / maxLabelWidth);

	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);

		Font fontName = resMgr.getFont(axisProperties.getFontName());
		Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		Rectangle area = getClientArea();

		int width = area.width - 20 - 20;
		// The axis runs along the top edge of the client area; the +1 - 1 cancels out, so the y
		// value is area.y.
		Point orig = new Point(area.x + 20, area.y + 1 - 1);
		int endX = orig.x + width;
		IntRange pRange = new IntRange(orig.x, endX);


		// The axis line is drawn even without a domain. Tick marks and labels need one.
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, endX, orig.y);
		}

		DoubleRange r = getDomain();
		if (r == null)
			return;

		g.setLineWidth(1);
		g.setFont(fontTicks);

		double[] ticks = getTicks();

		double firstTick = ticks[0];
		String firstTickString = format(firstTick);
		int firstTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), firstTickString);
		int pxFirstTick = (int) valueToPixel(firstTick, pRange);
		int pxFirstTickLabel;
		// aka end of the previous
		int endPrevLabel;
		// A first tick sitting exactly on the domain start gets its label starting 5 px left of
		// the mark, so it stays inside the axis. Otherwise the label is centered on the mark.
		// endPrevLabel records the right edge of that label for the overlap test below.
		if (r.start == firstTick) {
			pxFirstTickLabel = pxFirstTick - 5;
			endPrevLabel = pxFirstTick + firstTickWidth;
		} else {
			pxFirstTickLabel = pxFirstTick - firstTickWidth / 2;
			endPrevLabel = pxFirstTick + firstTickWidth / 2;
		}
		g.drawLine(pxFirstTick, orig.y, pxFirstTick, orig.y + 5);
		g.drawText(firstTickString, pxFirstTickLabel, orig.y + 5 + 5);

		double lastTick = ticks[ticks.length - 1];
		String lastTickString = format(lastTick);
		int lastTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), lastTickString);
		int pxLastTick = (int) valueToPixel(lastTick, pRange);
		int startLastLabel;
		// A last tick exactly on the domain end gets a label that ends 5 px right of the mark;
		// otherwise the label is centered.
		if (r.end == lastTick) {
			startLastLabel = pxLastTick + 5 - lastTickWidth;

		} else {
			startLastLabel = pxLastTick - lastTickWidth / 2;
		}

		g.drawLine(pxLastTick, orig.y, pxLastTick, orig.y + 5);
		g.drawText(lastTickString, startLastLabel, orig.y + 5 + 5);

		// Inner ticks always get their 5 px mark. A label is drawn only when it lies strictly
		// between the right edge of the last drawn label and the start of the last tick's label.
		// For example, a 40 px label at pixel 150 (spanning 130 to 170) is skipped when
		// endPrevLabel is 135.
		for (int i = 1; i < ticks.length - 1; ++i) {
			double tick = ticks[i];
			int pix = (int) valueToPixel(tick, pRange);
			g.drawLine(pix, orig.y, pix, orig.y + 5);
			String tickString = format(tick);
			int tickHalfWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tickString) / 2;
			// check overlap
			boolean showLabel = (pix - tickHalfWidth > endPrevLabel && pix + tickHalfWidth < startLastLabel);
			if (showLabel) {
				g.drawText(tickString, pix - tickHalfWidth, orig.y + 5 + 5);
				endPrevLabel = pix + tickHalfWidth;
			}

		}
		String axisName = axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			// Centers the name over the axis and places it 10 px plus the name font height above
			// the bottom, matching the padding counted in getPreferredSize.
			g.drawText(axisName, orig.x + pRange.width / 2 - Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, area.y + area.height - (10 + Utils.getFontHeight(axisProperties.getFontName())));
		}
	}

	@Override
	public int getLength() {
		// A zero width returns 0 rather than the -40 the margin subtraction would give.
		int lenght = getClientArea().width;
		if (lenght == 0)
			return 0;
		return lenght - 20 - 20;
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
