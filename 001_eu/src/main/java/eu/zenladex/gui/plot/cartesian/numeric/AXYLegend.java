/*
 * Legend for XY series. It draws each series' symbol as a sample line and/or marker from its
 * AXYSeriesProperties. It updates when a series changes its name, line style or color, or marker
 * shape or colors.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.AXYSeriesProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public class AXYLegend extends Legend {

	public AXYLegend(ANumericGraph<?, ?> graph, ANumericGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		// Only these series property names trigger updateLegend; a change to any other series
		// property leaves the legend as drawn.
		return PropertyListeners.subscribeSome(this.updateLegend, this.chain, "name",
				// Line properties
				"lineStyle", "lineColor",
				/* Marker properties */
				"markerShape", "markerFillColor", "markerBorderColor");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point linePos, ASeriesProperties seriesProperties) {
		// A series whose properties are not AXYSeriesProperties is reported through ErrorReport
		// and not drawn.
		if (!(seriesProperties instanceof AXYSeriesProperties)) {
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
			return;
		}
		AXYSeriesProperties props = (AXYSeriesProperties) seriesProperties;

		if (props.getLineStyle().isEnabled()) {
			g.setLineWidth(1);
			g.setForegroundColor(this.resourceManager.getColor(props.getLineColor()));
			g.setLineStyle(props.getLineStyle().toSWT());
			// The sample line is 30 pixels long from linePos; the marker below is centred on it at
			// x+15.
			g.drawLine(linePos.x, linePos.y, linePos.x + 30, linePos.y);
		}

		if (props.getMarkerShape().isEnabled()) {
			g.setForegroundColor(this.resourceManager.getColor(props.getMarkerBorderColor()));
			g.setBackgroundColor(this.resourceManager.getColor(props.getMarkerFillColor()));
			g.setLineWidth(1);
			// The marker outline is reset to solid width 1, so a dashed series line style set
			// above does not carry over to the marker.
			g.setLineStyle((SWT.LINE_SOLID));
			props.getMarkerShape().draw(new IGraphics.Draw2d(this.resourceManager, g), linePos.x + 15, linePos.y, 6, 1);
		}
	}
}
