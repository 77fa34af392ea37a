/*
 * Draws the legend symbol of a ternary bubble series: one bubble with the series' border color and
 * start fill color, sized for radius 6. Nothing is drawn when the series' bubble shape is
 * disabled.
 */
package eu.zenladex.gui.plot.series.ternary.bubble;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

public class TernaryBubbleLegend extends AGradientLegend<TernaryBubbleSeries<?, ?, ?>> {

	public TernaryBubbleLegend(TernaryBubbleSeries<?, ?, ?> s) {
		super(s);
	}

	// -------------------------------------------------------------------------

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties props) {

		int r = MarkerShape.getComputedSize(6) / 2;
		y += r;
		// The symbol centre is shifted half a marker down, and right by that half-size in a
		// vertical legend or by a fixed 15 px otherwise.
		x += props.isSeriesVertical() ? r : 15;

		final TernaryBubbleSeriesProperties p = series.getProperties();
		if (p.getBubbleShape().isEnabled()) {
			g.setForegroundColor(p.getBorderColor());
			g.setBackgroundColor(p.getColorStart());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);
			// The area is π·6², the area of a circle with radius 6.
			p.getBubbleShape().draw(g, x, y, Math.pow(6, 2) * Math.PI);
		}
	}

}
