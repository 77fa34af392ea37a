/*
 * Draws the legend symbol for a 3D bubble series: a fixed-size circle with a black outline, filled
 * with the uniform bubble colour or the gradient start colour.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

public class Bubble3DLegend extends AGradientLegend<Bubble3DSeries<?, ?, ?>> {

	public Bubble3DLegend(Bubble3DSeries<?, ?, ?> series) {
		super(series);
	}

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
		// Half of the computed marker size for base size 6 moves the anchor down, so the symbol is
		// centred vertically in its legend row.
		int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
		y += markerHalfSize;
		// Vertical legends indent by the half-size. Horizontal legends use a fixed 15-unit offset.
		x += properties.isSeriesVertical() ? markerHalfSize : 15;
		ABubble3DSeriesProperties props = series.getProperties();
		g.setForegroundColor(RGB.black());
		// If the properties are neither subclass, no background is set here, and the fill keeps
		// whatever colour g already had.
		if (props instanceof UniformBubble3DSeriesProperties)
			g.setBackgroundColor(((UniformBubble3DSeriesProperties) props).getBubbleColor());
		if (props instanceof GradientBubble3DSeriesProperties)
			g.setBackgroundColor(((GradientBubble3DSeriesProperties) props).getColorStart());
		g.setLineWidth(1);
		g.setLineStyle(LineStyle.SOLID);
		// The circle is given by area: 6² × π ≈ 113.1, a circle of radius 6.
		BubbleShape.CIRCLE.draw(g, x, y, Math.pow(6, 2) * Math.PI);
	}
}
