/*
 * Draws the x axis below the plot area: baseline, tick marks, tick labels and an optional axis
 * name, all inset 20 px on each side to match the graph's layout. Tick values come from the range
 * manager's converter through updateTicks. paintFigure maps them to pixels and hides middle labels
 * that would overlap a previous label or the last label. Listeners on the axis properties repaint,
 * and they revalidate when a change can alter the preferred height.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.templates.GraphPart;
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

public class CartesianHorizontalAxis  extends ACartesianAxis {

	private final AxisPropertiesExtended axisProperties;
	private final ResourceManager resMgr;
	
	public CartesianHorizontalAxis(final ResourceManager resMgr, final ICartesianRangeManager<DoubleRange> rangeManager, final AxisPropertiesExtended axisProperties) {
		super(rangeManager, axisProperties);
		this.resMgr = resMgr;
		this.axisProperties = axisProperties;

		// Revalidation happens only when the name switches between empty and non-empty, since only
		// then does the preferred height gain or lose 5 px plus the name font height.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
				final String oldValue = (String) evt.getOldValue();
				final String newValue = (String) evt.getNewValue();
				if (Strings.isNullOrEmpty(oldValue) ^ Strings.isNullOrEmpty(newValue)) {
					revalidate();
				}
			}
		}, disposableChain, "axisName").subscribe(axisProperties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
			}
		}, disposableChain, "axisColor", "axisWidth", "axisStyle").subscribe(axisProperties);
		// Font changes alter both the preferred height and the label widths, so layout is redone
		// as well as repaint.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);
	}
	
	/**
	 * The width follows the hint. Example: tick font height 12 and name font height 14 with a name
	 * set give 11 + 12 + 5 + 14 + 10 = 52; without a name the height is 33.
	 */
	@Override
	public Dimension getPreferredSize(final int wHint, final int hHint) {
		final int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		final int fontTicksHeight = Utils.getFontHeight(axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		return preferredSize.setSize(wHint, 11 + //
				fontTicksHeight + (nameEnabled ? 5 + fontNameHeight : 0) + 10);
	}
	
	/**
	 * With no domain, no ticks are produced. Otherwise the converter receives the width inside
	 * both 20 px insets and a label width of at least 100.
	 */
	@Override
	protected Object[] updateTicks() {
		final DoubleRange r = getDomain();
		if (r == null) {
			return new Object[0];
		}

		final Rectangle area = getClientArea();

		final int width = area.width - 20 - 20;
		final int maxLabelWidth = Math.max(100,
				getMaxLabelWidth(axisProperties.getFontTicks()));
		return getConverter().getTicks(width, maxLabelWidth);
	}
	
	@Override
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);
		final Font fontName = resMgr.getFont(axisProperties.getFontName());
		final Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);

		g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

		// X
		final Rectangle area = getClientArea();
		final int width = area.width - 20 - 20;

		// The origin sits 20 px in at the top edge; the +1 and -1 cancel, so the baseline is the
		// figure's top row.
		final Point orig = new Point(area.x + 20, area.y + 1 - 1);
		final int endX = orig.x + width;
		final IntRange pRange = new IntRange(orig.x, endX);

		// Base Line
		if (axisProperties.getAxisStyle().isEnabled()) {
			g.setLineWidth(axisProperties.getAxisWidth());
			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.drawLine(orig.x, orig.y, endX, orig.y);
		}

		final DoubleRange r = getDomain();
		if (r == null) {
			return;
		}

		g.setLineWidth(1);

		g.setFont(fontTicks);
		final Object[] ticks = getTicks();

		// Place ticks and ticklabels with associated value comparison
		final Object firstTick = ticks[0];
		final double firstTickAsNumber = getTickAsNumber(firstTick);
		final String firstTickAsString = format(firstTick);
		final int firstTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), firstTickAsString);
		final int pxFirstTick = (int) valueToPixel(firstTickAsNumber, pRange);
		final int pxFirstTickLabel = pxFirstTick - firstTickWidth / 2;
		int endPrevLabel = pxFirstTick + firstTickWidth / 2;

		g.drawLine(pxFirstTick, orig.y, pxFirstTick, orig.y + 5);
		g.drawText(firstTickAsString, pxFirstTickLabel, orig.y + 5 + 5);

		final Object lastTick = ticks[ticks.length - 1];
		final double lastTickAsNumber = getTickAsNumber(lastTick);
		final String lastTickAsString = format(lastTick);
		final int lastTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), lastTickAsString);
		final int pxLastTick = (int) valueToPixel(lastTickAsNumber, pRange);
		final int startLastLabel = pxLastTick - lastTickWidth / 2;

		g.drawLine(pxLastTick, orig.y, pxLastTick, orig.y + 5);
		g.drawText(lastTickAsString, startLastLabel, orig.y + 5 + 5);

		for (int i = 1; i < ticks.length - 1; i++) {
			final Object tick = ticks[i];
			final double tickAsNumber = getTickAsNumber(tick);
			final String tickAsString = format(tick);

			final int pix = (int) valueToPixel(tickAsNumber, pRange);
			final int tickHalfWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tickAsString) / 2;

			g.drawLine(pix, orig.y, pix, orig.y + 5);

			// Example: endPrevLabel 100, pix 130, half width 20 and startLastLabel 400 give 110 >
			// 100 and 150 < 400, so the label is shown and endPrevLabel becomes 150. A next tick
			// at 160 with half width 20 fails 140 > 150, so its mark is drawn without a label.
			final boolean showLabel = pix - tickHalfWidth > endPrevLabel && pix + tickHalfWidth < startLastLabel;

			if (showLabel) {
				g.drawText(tickAsString, pix - tickHalfWidth, orig.y + 5 + 5);
				endPrevLabel = pix + tickHalfWidth;
			}
		}

		final String axisName = axisProperties.getAxisName();
		// The name is centred over the tick range, with its top placed 10 px plus the name font
		// height above the figure's bottom.
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			g.drawText(axisName,
					orig.x + pRange.width / 2 - Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2,
					area.y + area.height - (10 + Utils.getFontHeight(axisProperties.getFontName())));
		}
	}
	
	/**
	 * Returns 0 while the figure has no width, instead of -40 from subtracting both insets.
	 */
	@Override
	public int getLength() {
		final int lenght = getClientArea().width;
		if (lenght == 0) {
			return 0;
		}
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
