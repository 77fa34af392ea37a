/*
 * Legend for bar graphs: each series symbol is a rectangle 30 wide, filled with the bar fill color
 * and outlined in the bar border color when the border style is enabled. It redraws when a series'
 * name, border style, fill color or border color changes.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class BarLegend extends Legend {

	public BarLegend(ACategoryGraph<?, ?, ?> graph, ACategoryGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		// Only these four series properties trigger updateLegend; changes to other properties
		// leave the legend as drawn.
		return PropertyListeners.subscribeSome(this.updateLegend, this.chain,
				"name", "barBorderStyle", "barFillColor", "barBorderColor");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point linePos, ASeriesProperties seriesProperties) {
		if (!(seriesProperties instanceof BarSeriesProperties)) {
			final String errMsg = "Wrong series property: " + JavaUtils.getClassName(seriesProperties);
			ErrorReport.reportAndThrow(new IllegalArgumentException(errMsg));
			return;
		}

		BarSeriesProperties props = (BarSeriesProperties) seriesProperties;

		// Draw2D fills with the background color and outlines with the foreground color, which is
		// why each color is set as shown.
		g.setForegroundColor(this.resourceManager.getColor(props.getBarBorderColor()));
		g.setBackgroundColor(this.resourceManager.getColor(props.getBarFillColor()));

		// The rectangle is centered on linePos.y: its top lies half of Utils.getOddSize(6) above
		// it (integer division), and its height is the full odd size.
		g.fillRectangle(linePos.x, linePos.y - Utils.getOddSize(6)/2, 30, Utils.getOddSize(6));
		// The border is drawn only when its style is enabled, always with a line width of 1.
		if (props.getBarBorderStyle().isEnabled()) {
			g.setLineStyle(props.getBarBorderStyle().toSWT());
			g.setLineWidth(1);
			g.drawRectangle(linePos.x, linePos.y - Utils.getOddSize(6)/2, 30, Utils.getOddSize(6));
		}
	}
}
