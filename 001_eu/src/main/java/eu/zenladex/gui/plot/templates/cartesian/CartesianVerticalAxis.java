/*
 * Draws the vertical value axis: a line at the right edge, tick marks with labels, and an optional
 * axis name rotated along the left side. The constructor subscribes to axis property changes: a
 * name change always repaints and relayouts only when the name switches between empty and
 * non-empty, colour, width and style changes repaint, and font changes repaint and relayout.
 * updateTicks, paintFigure and getLength all subtract 20-pixel margins at top and bottom, so tick
 * positions match the reported length.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.FontDescriptor;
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

public class CartesianVerticalAxis extends ACartesianAxis {

	private final AxisPropertiesExtended axisProperties;

	private final ResourceManager resMgr;

	public CartesianVerticalAxis(final ResourceManager resMgr,
								 final ICartesianRangeManager<DoubleRange> rangeManager,
								 final AxisPropertiesExtended axisProperties) {
		super(rangeManager, axisProperties);
		this.resMgr = resMgr;
		this.axisProperties = axisProperties;

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();

				// once the axis name was empty, now it's not (or vice versa), reset the preferred dimension
				final String oldValue = (String) evt.getOldValue();
				final String newValue = (String) evt.getNewValue();
				// XOR is true only when exactly one of the two is empty; the preferred width has
				// room for the name only when it is set, so renaming a non-empty name keeps the
				// size.
				if (Strings.isNullOrEmpty(oldValue) ^ Strings.isNullOrEmpty(newValue)) {
					revalidate();
				}
			}
		}, this.disposableChain, "axisName").subscribe(axisProperties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
			}
		}, this.disposableChain, "axisColor", "axisWidth", "axisStyle").subscribe(axisProperties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, this.disposableChain, "fontName", "fontTicks").subscribe(axisProperties);

	}

	@Override
	public Dimension getPreferredSize(final int wHint, final int hHint) {
		final int fontNameHeight = Utils.getFontHeight(this.axisProperties.getFontName());
		final int labelWidth = this.getMaxLabelWidth(this.axisProperties.getFontTicks());
		final boolean nameEnabled = !Strings.isNullOrEmpty(this.axisProperties.getAxisName());

		// Width is 10, plus 5 and the name font height when a name is shown, plus the widest tick
		// label, 5 for the tick mark, 5 for the gap and 1 for the axis line. Example: font height
		// 12 and label width 30 give 10+17+30+11 = 68; the height just follows hHint.
		return this.preferredSize.setSize(10 + (nameEnabled ? 5 + fontNameHeight : 0) + labelWidth + 5 + 5 + 1, hHint);
	}

	@Override
	protected Object[] updateTicks() {
		final DoubleRange r = this.getDomain();
		if (r == null) {
			return new Object[0];
		} else {
			final Rectangle area = this.getClientArea();
			// The tick span leaves out the two 20-pixel margins, the same span paintFigure maps
			// values onto.
			final int height = area.height - 20 - 20;
			return this.getConverter()
						.getTicks(height, 100);
		}
	}

	@Override
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);
		final Font fontName = this.resMgr.getFont(this.axisProperties.getFontName());
		final Font fontTicks = this.resMgr.getFont(this.axisProperties.getFontTicks());

		g.setAntialias(SWT.ON);
		g.setForegroundColor(this.resMgr.getColor(this.axisProperties.getAxisColor()));

		final Rectangle area = this.getClientArea();

		final int height = area.height - 20 - 20;
		// The origin sits one pixel inside the right edge and 20 pixels above the bottom; px runs
		// from that bottom pixel up to endY.
		final Point orig = new Point(area.right() - 1, area.bottom() - 20 - 1);
		final int endY = orig.y - height;
		final IntRange px = new IntRange(orig.y, endY);

		if (this.axisProperties.getAxisStyle()
								.isEnabled()) {
			g.setLineStyle(this.axisProperties.getAxisStyle()
												.toSWT());
			g.setLineWidth(this.axisProperties.getAxisWidth());
			g.drawLine(orig.x, orig.y, orig.x, endY);
		}

		final DoubleRange r = this.getDomain();
		// Without a domain only the axis line is drawn, with no ticks or name.
		if (r == null) {
			return;
		}
		g.setLineWidth(1);
		g.setFont(fontTicks);

		for (final Object tick : this.getTicks()) {
			final double tickAsNumber = this.getTickAsNumber(tick);
			final String tickAsString = this.format(tick);
			final int pix = (int) this.valueToPixel(tickAsNumber, px);
			createMark(g, tickAsString, orig.x, pix, this.axisProperties.getFontTicks());
		}

		final String axisName = this.axisProperties.getAxisName();
		if (!Strings.isNullOrEmpty(axisName)) {
			g.setFont(fontName);
			// Translating and rotating by 270 makes the name run bottom to top; drawing it at
			// minus half its width centres it on the translated point.
			g.translate(area.x + 10, area.y - px.width / 2);
			g.rotate(270);
			g.drawText(axisName, -Utils.getStringWidth(this.axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}

	}

	private static void createMark(final Graphics g, final String value, final int px, final int py,
								   final FontDescriptor font) {
		// The tick extends 5 pixels left of the axis, and the label is right-aligned a further 5
		// pixels left and centred vertically on the tick.
		g.drawLine(px, py, px - 5, py);
		final int width = Utils.getStringWidth(font, value);
		final int height = Utils.getFontHeight(font);
		g.drawText(value, px - 5 - 5 - width, py - height / 2);
	}

	@Override
	public int getLength() {
		final int length = this.getClientArea().height;
		// A figure that has not been laid out yet reports 0 instead of a negative length of -40.
		if (length == 0) {
			return 0;
		} else {
			return length - 20 - 20;
		}

	}

	@Override
	public AxisProperties getProperties() {
		return this.axisProperties;
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Y;
	}

}
