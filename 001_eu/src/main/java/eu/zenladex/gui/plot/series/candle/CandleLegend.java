package eu.zenladex.gui.plot.series.candle;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;

/**
 * The candle series legend
 */
public class CandleLegend implements ISeriesLegend {
	
	private static final int SYMBOL_WIDTH = 20;
	private static final int SYMBOL_LINE_LENGTH = 5;
	private final CandleSeriesProperties seriesProperties;
	
	/**
	 * Create a new instance of CandleLegend for the specified series
	 * @param series the series to compute the legend for. 
	 */
	public CandleLegend(CandleSeries<?, ?, ?> series) {
		this.seriesProperties = series.getProperties();
	}
	
	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
		
		// y is moved down by half the marker size so the symbol sits centered in the legend row.
		int markerHalfSize = MarkerShape.getComputedSize(6)/2;
		
		y += markerHalfSize;
		
    CandleSeriesProperties props = this.seriesProperties;

    /* Draw filled rectangle */
    g.setForegroundColor(props.getCandleBorderColor());
    g.setBackgroundColor(props.getCandleFillColorPositive());
    // The left half uses the positive fill and is SYMBOL_WIDTH/2 = 10 pixels wide, starting after
    // the 5-pixel left whisker.
    g.fillRectangle(x + SYMBOL_LINE_LENGTH, y - Utils.getOddSize(6)/2, SYMBOL_WIDTH/2, Utils.getOddSize(6));
		
    /* Draw vertical separator between the positive and negative halves */
    g.drawLine(x + SYMBOL_LINE_LENGTH + SYMBOL_WIDTH/2, y - Utils.getOddSize(6)/2, x + SYMBOL_LINE_LENGTH + SYMBOL_WIDTH/2, y + Utils.getOddSize(6)/2);

    g.setBackgroundColor(props.getCandleFillColorNegative());
    // Starts one pixel right of the separator line so the negative fill does not cover it.
    g.fillRectangle(x + SYMBOL_LINE_LENGTH + SYMBOL_WIDTH/2 + 1, y - Utils.getOddSize(6)/2, SYMBOL_WIDTH/2, Utils.getOddSize(6));
	      
	    // The fills are always drawn; the outline, whiskers and ticks appear only when the border
	    // style is enabled.
	    if (props.getCandleBorderStyle().isEnabled()) {
	    	g.setLineStyle(props.getCandleBorderStyle());
	    	g.setLineWidth(1);

	    	/* Draw rectangle */
	    	g.drawRectangle(x + SYMBOL_LINE_LENGTH, y - Utils.getOddSize(6)/2,  SYMBOL_WIDTH, Utils.getOddSize(6));

	    	/* Draw left horizontal line */
	    	g.drawLine(x, y, x + SYMBOL_LINE_LENGTH, y);

	    	/* Draw left vertical tick */
	    	g.drawLine(x, y - Utils.getOddSize(6)/2, x, y + Utils.getOddSize(6)/2);

	    	/* Draw right horizontal line */
	    	g.drawLine(x + SYMBOL_LINE_LENGTH + SYMBOL_WIDTH, y, x + SYMBOL_WIDTH + SYMBOL_WIDTH/2, y);

	    	/* Draw right vertical tick */
	    	g.drawLine(x + SYMBOL_WIDTH + SYMBOL_WIDTH/2, y - Utils.getOddSize(6)/2, x + SYMBOL_WIDTH + SYMBOL_WIDTH/2, y + Utils.getOddSize(6)/2);
	    }
	}
}
