package eu.zenladex.gui.plot.series.area;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

/**
 * Default legend for {@link AreaSeries}.
 */
public class AreaLegend implements ISeriesLegend {
	private final AreaSeriesProperties props;
	
	/**
	 * Constructor.
	 * 
	 * @param series the series
	 */
	public AreaLegend(AreaSeries<?,?,?> series) {
		props = series.getProperties();
	}

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
		// Find the center of the symbol
		int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
		// Shifts y from the top of the symbol to its vertical center, so the line and the marker
		// share one baseline.
		y += markerHalfSize;
		
		// Paint the line (if its style is enabled)
		if (props.getLineStyle().isEnabled()) {
			g.setLineWidth(1);
			g.setForegroundColor(props.getLineColor());
			g.setLineStyle(props.getLineStyle());
			g.drawLine(x,y,x+30,y);
			// Move to the middle point of the line
			x += 15;
		} else
			// Add size of marker shape from center to left if symbol is displayed vertically
			x += properties.isSeriesVertical() ? markerHalfSize : 15;
		
		// Paint marker at the center of the line
		if (props.getMarkerShape().isEnabled()) {
			g.setForegroundColor(props.getMarkerBorderColor());
			g.setBackgroundColor(props.getMarkerFillColor());
			g.setLineWidth(1);
			// The marker border is always solid, whatever dash style the series line uses.
			g.setLineStyle(LineStyle.SOLID);
			props.getMarkerShape().draw(g,x,y,6,1);
		}
	}
}
