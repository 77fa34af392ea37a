/*
 * Draws the legend for a bubble graph on top of a gradient legend, painting for each series a
 * small symbol that matches how the series is plotted. Regression series show a 30-pixel line
 * sample and/or a marker at its midpoint; plain bubble series show their bubble shape with border
 * and fill colours. The listener manager refreshes the legend when any of the listed series
 * properties changes.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

/**
 * Draw the legend in a bubble graph
 */
public class BubbleLegend extends AGradientLegend {

	public BubbleLegend(BubbleGraph graph, BubbleGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		// The names cover both property classes, so edits to bubble colours and to regression line
		// or marker settings alike refresh the legend; a new visual property must be added here to
		// do the same.
		return PropertyListeners.subscribeSome( updateLegend, chain, "name", "bubbleShape", "bubbleColor", "borderColor",
				"lineStyle", "lineColor", "markerShape", "markerBorderColor", "markerFillColor");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point symbolPos, ASeriesProperties seriesProperties) {
		if( !(seriesProperties instanceof BubbleSeriesProperties) ) {
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: "+JavaUtils.getClassName(seriesProperties)));
			return;
		}
		// Tested before the cast to the base class because regression properties are also
		// BubbleSeriesProperties, yet they are drawn as a line and a marker rather than a bubble.
		if( seriesProperties instanceof BubbleRegressionSeriesProperties ) {
			BubbleRegressionSeriesProperties props = (BubbleRegressionSeriesProperties) seriesProperties;
			//-------------------------
			if( props.getLineStyle().isEnabled() ) {
				g.setLineWidth(1);
				g.setForegroundColor(resourceManager.getColor(props.getLineColor()));
				g.setLineStyle(props.getLineStyle().toSWT());
				// The sample line runs 30 pixels right from symbolPos; the marker and bubble below
				// are centred at symbolPos.x+15, its midpoint.
				g.drawLine(symbolPos.x, symbolPos.y, symbolPos.x+30, symbolPos.y);
			}
			
			//-------------------------
			if( props.getMarkerShape().isEnabled() ) {
				g.setForegroundColor(resourceManager.getColor(props.getMarkerBorderColor()));
				g.setBackgroundColor(resourceManager.getColor(props.getMarkerFillColor()));
				g.setLineWidth(1);
				g.setLineStyle(SWT.LINE_SOLID);
				// The legend marker uses a fixed size 6 and border 1, whatever the series' own
				// marker size and border size are.
				props.getMarkerShape().draw(new IGraphics.Draw2d(resourceManager, g), symbolPos.x+15, symbolPos.y, 6, 1);
			}
		}
		else {
			BubbleSeriesProperties props = (BubbleSeriesProperties) seriesProperties;
			if( props.getBubbleShape().isEnabled() ) {
				g.setForegroundColor(resourceManager.getColor(props.getBorderColor()));
				g.setBackgroundColor(resourceManager.getColor(props.getBubbleColor()));
				g.setLineWidth(1);
				g.setLineStyle(SWT.LINE_SOLID);
				// The size passed is pi times 6 squared, about 113.1, the area of a circle of
				// radius 6, matching the legend marker size above.
				props.getBubbleShape().draw(new IGraphics.Draw2d(resourceManager, g), symbolPos.x+15, symbolPos.y, Math.pow(6, 2)*Math.PI);
			}
		}
	}
	
	
}
