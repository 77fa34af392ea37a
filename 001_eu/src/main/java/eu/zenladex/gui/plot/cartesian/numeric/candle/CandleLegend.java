/*
 * Legend for the candle graph that draws a small symbol for each series and redraws when one of
 * the listed series properties changes. Regression series get a line, a marker or both, in their
 * configured colours. Plain candle series get a box split into positive and negative fills, with
 * whiskers on either side. Any other properties type is passed to ErrorReport.reportAndThrow.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

/**
 * Legend for candle graph.
 */
public class CandleLegend extends Legend {
    /** Available width for painting the symbol */
    protected static final int SYMBOL_WIDTH = 20;
    /** Length of the line in the symbol */
    protected static final int SYMBOL_LINE_LENGTH = 5;

    public CandleLegend(CandleGraph graph, CandleGraphProperties graphProperties) {
        super(graph, graphProperties.getLegend());
    }

    @Override
    protected IListenerManager getSeriesListenerManager() {
        // A change to any of these named properties triggers updateLegend; changes to other
        // properties do not.
        return PropertyListeners.subscribeSome(this.updateLegend, this.chain, "name", "candleBorderStyle", "candleFillColorPositive", "candleFillColorNegative",
                "candleBorderColor", "lineColor", "lineStyle", "markerShape", "markerBorderColor", "markerFillColor");
    }

    @Override
    protected void paintSeriesSymbol(Graphics g, Point linePos, ASeriesProperties seriesProperties) {
        // Regression properties are tested before plain candle properties so that they take this
        // branch.
        if (seriesProperties instanceof CandleRegressionSeriesProperties) {
            CandleRegressionSeriesProperties props = (CandleRegressionSeriesProperties) seriesProperties;

            if (props.getLineStyle().isEnabled()) {
                g.setLineWidth(1);
                g.setForegroundColor(this.resourceManager.getColor(props.getLineColor()));
                g.setLineStyle(props.getLineStyle().toSWT());
                // The line runs from x to x + 30 at the symbol's vertical centre.
                g.drawLine(linePos.x, linePos.y, linePos.x + SYMBOL_WIDTH + (SYMBOL_WIDTH / 2), linePos.y);
            }

            if (props.getMarkerShape().isEnabled()) {
                g.setForegroundColor(this.resourceManager.getColor(props.getMarkerBorderColor()));
                g.setBackgroundColor(this.resourceManager.getColor(props.getMarkerFillColor()));
                g.setLineWidth(1);
                g.setLineStyle(SWT.LINE_SOLID);

                // The marker is centred at x + 15, the line's midpoint, with an area of 6 square
                // pixels. For CIRCLE that gives a radius of round(sqrt(6/π)) = 1.
                props.getMarkerShape().draw(new IGraphics.Draw2d(this.resourceManager, g), linePos.x + SYMBOL_LINE_LENGTH + (SYMBOL_WIDTH / 2), linePos.y, 3 * 2, true);
            }
        } else if (seriesProperties instanceof CandleSeriesProperties) {
            CandleSeriesProperties props = (CandleSeriesProperties) seriesProperties;
            // Draw border
            g.setForegroundColor(this.resourceManager.getColor(props.getCandleBorderColor()));

            // Draw fill
            g.setBackgroundColor(this.resourceManager.getColor(props.getCandleFillColorPositive()));

            // The positive fill covers x + 5 to x + 15, the left half of the box. The divider
            // drawn next at x + 15 uses the border colour set above. It is drawn even when the
            // border style is disabled, using whatever line style and width g currently holds.
            g.fillRectangle(linePos.x + SYMBOL_LINE_LENGTH, linePos.y - (Utils.getOddSize(6) / 2), SYMBOL_WIDTH / 2, Utils.getOddSize(6));
            g.drawLine(linePos.x + SYMBOL_LINE_LENGTH + (SYMBOL_WIDTH / 2), linePos.y - (Utils.getOddSize(6) / 2), linePos.x + SYMBOL_LINE_LENGTH + (SYMBOL_WIDTH / 2), linePos.y +
                    (Utils.getOddSize(6) / 2));

            // Draw fill
            g.setBackgroundColor(this.resourceManager.getColor(props.getCandleFillColorNegative()));
            // The negative fill starts one pixel right of the divider, at x + 16, and is 10 pixels
            // wide, ending at x + 26.
            g.fillRectangle(linePos.x + SYMBOL_LINE_LENGTH + (SYMBOL_WIDTH / 2) + 1, linePos.y - (Utils.getOddSize(6) / 2), SYMBOL_WIDTH / 2, Utils.getOddSize(6));

            // Draw border
            if (props.getCandleBorderStyle().isEnabled()) {
                g.setLineStyle(props.getCandleBorderStyle().toSWT());

                g.setLineWidth(1);

                // The outline spans x + 5 to x + 25. Its height comes from Utils.getOddSize(6),
                // centred with half above and half below linePos.y.
                g.drawRectangle(linePos.x + SYMBOL_LINE_LENGTH, linePos.y - (Utils.getOddSize(6) / 2), SYMBOL_WIDTH, Utils.getOddSize(6));

                // The whiskers are a line from x to x + 5 with a vertical tick at x on the left,
                // and a line from x + 25 to x + 30 with a tick at x + 30 on the right.
                g.drawLine(linePos.x, linePos.y, linePos.x + SYMBOL_LINE_LENGTH, linePos.y);// high
                g.drawLine(linePos.x, linePos.y - (Utils.getOddSize(6) / 2), linePos.x, linePos.y + (Utils.getOddSize(6) / 2));// close
                g.drawLine(linePos.x + SYMBOL_LINE_LENGTH + SYMBOL_WIDTH, linePos.y, linePos.x + SYMBOL_WIDTH + (SYMBOL_WIDTH / 2), linePos.y);// low
                g.drawLine(linePos.x + SYMBOL_WIDTH + (SYMBOL_WIDTH / 2), linePos.y - (Utils.getOddSize(6) / 2), linePos.x + SYMBOL_WIDTH + (SYMBOL_WIDTH / 2), linePos.y +
                        (Utils.getOddSize(6) / 2));// open
            }
        } else {
            ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
        }
    }

}
