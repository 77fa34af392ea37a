/*
 * Draws a vertical numeric axis on the right edge of its client area, with 20 px margins above and
 * below. Tick labels sit to the left of the axis, and an optional axis name is drawn rotated
 * further left. updateTicks requests one tick per 100 px of height. paintFigure always labels the
 * domain end at the top, then labels the ticks that are not too close to it.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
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

public class NumericVerticalAxis extends NumericAxis {

	private final AxisPropertiesExtended axisProperties;
	private final ResourceManager resMgr;

	public NumericVerticalAxis(ResourceManager resMgr, RangeManager<DoubleRange, ?, ConverterCont> rangeManager, IWithAxisYProperties axisPropertiesProvider) {
		super(rangeManager, axisPropertiesProvider.getAxisY());
		this.resMgr = resMgr;
		this.axisProperties = axisPropertiesProvider.getAxisY();

		// Only a switch between an empty and a non-empty name changes the preferred width, so
		// revalidate runs just then.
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
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
				revalidate();
			}
		}, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);
	}

	/**
	 * The name is drawn rotated, so its font height adds to the width. For a 40 px widest label
	 * and a 14 px name font: 10 + (5 + 14) + 40 + 5 + 5 + 1 = 80. Height follows hHint.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
		int labelWidth = getMaxLabelWidth(axisProperties.getFontTicks());
		boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());
		return preferredSize.setSize(
				10 +
						(nameEnabled ? 5 + fontNameHeight : 0) +
						labelWidth + 5 + 5
						+ 1,
				hHint);
	}

	@Override
	protected double[] updateTicks() {
		DoubleRange r = rangeManager.getDomain();
		if (r == null)
			return new double[0];

		Rectangle area = getClientArea();
		int height = area.height - 20 - 20;

		// For example, a 540 px client height gives (540 - 40) / 100 = 5 ticks requested.
		return getConverter().getTicks(r, height / 100);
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
		// The origin is one pixel inside the right edge and 20 px above the bottom. The pixel
		// range runs from this bottom point up to endY.
		Point orig = new Point(area.right() - 1, area.bottom() - 20 - 1);
		int endY = orig.y - height;
		IntRange px = new IntRange(orig.y, endY);

		if (axisProperties.getAxisStyle().isEnabled()) {

			g.setLineStyle(axisProperties.getAxisStyle().toSWT());
			g.setLineWidth(axisProperties.getAxisWidth());
			g.drawLine(orig.x, orig.y, orig.x, endY);
		}

		DoubleRange r = getDomain();
		if (r == null)
			return;

		g.setLineWidth(1);
		g.setFont(fontTicks);

		// The domain end is always marked and labeled at the top of the axis.
		createMark(g, format(r.end), orig.x, endY, axisProperties.getFontTicks());

		// ugly trick to avoid to place the first tick too near the end of the axis
		int endLabel = endY + 10;

		for (double t : getTicks()) {
			int pix = (int) valueToPixel(t, px);

			// skip tick label if too near to the other
			if (pix > endLabel) {
				createMark(g, format(t), orig.x, pix, axisProperties.getFontTicks());
			}
		}

		final String axisName = axisProperties.getAxisName();

		if (!Strings.isNullOrEmpty(axisName)) {

			g.setFont(fontName);
			g.translate(area.x + 10, area.y - px.width / 2);
			// The 270-degree rotation makes the name read from bottom to top. Offsetting by minus
			// half its width centers it on the translated origin.
			g.rotate(270);
			g.drawText(
					axisName,
					-Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, 0);
			g.restoreState();
		}

	}

	/**
	 * Draws a 5 px mark leftwards from the axis. The label's right edge sits 10 px left of the
	 * axis and the label is vertically centered on py. For a 30 px label at px 79, the text starts
	 * at 79 - 10 - 30 = 39.
	 */
	private static void createMark(Graphics g, String value, int px, int py, FontDescriptor font) {
		g.drawLine(px, py, px - 5, py);
		int width = Utils.getStringWidth(font, value);
		int height = Utils.getFontHeight(font);
		g.drawText(
				value,
				px - 5 - 5 - width,
				py - height / 2);
	}

	@Override
	public int getLength() {
		// A zero height returns 0 rather than -40.
		int length = getClientArea().height;
		if (length == 0)
			return 0;
		return length - 20 - 20;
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
