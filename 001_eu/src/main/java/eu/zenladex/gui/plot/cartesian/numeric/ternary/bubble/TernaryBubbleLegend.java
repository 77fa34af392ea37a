/*
 * Gradient legend for the ternary bubble graph that draws one bubble symbol for each series. It
 * repaints when a series' name, shape, bubble colour or border colour changes.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class TernaryBubbleLegend extends AGradientLegend {

	public TernaryBubbleLegend(TernaryBubbleGraph graph, TernaryBubbleGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		// Only these four series properties trigger a legend update; other series changes leave
		// the legend as is.
		return PropertyListeners.subscribeSome(updateLegend, chain, "name", "bubbleShape", "bubbleColor", "borderColor");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point symbolPos, ASeriesProperties seriesProperties) {
		// Properties of any other type are reported and thrown, so the cast below only sees bubble
		// series properties.
		if (!(seriesProperties instanceof TernaryBubbleSeriesProperties)) {
			ErrorReport.reportAndThrow(
					new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
			return;
		}
		TernaryBubbleSeriesProperties props = (TernaryBubbleSeriesProperties) seriesProperties;
		// When the bubble shape is disabled, nothing is drawn for this series.
		if (props.getBubbleShape().isEnabled()) {
			g.setForegroundColor(resourceManager.getColor(props.getBorderColor()));
			g.setBackgroundColor(resourceManager.getColor(props.getBubbleColor()));
			g.setLineWidth(1);
			g.setLineStyle(Graphics.LINE_SOLID);
			// The border colour is used for lines and the bubble colour for fill. The symbol is
			// drawn 15 px right of symbolPos with size π·6², about 113.1, which is the area of a
			// circle of radius 6.
			props.getBubbleShape().draw(new IGraphics.Draw2d(resourceManager, g), symbolPos.x + 15, symbolPos.y, Math.pow(6, 2)*Math.PI);
		}
	}
}
