/*
 * Legend for area graphs. It redraws when any of the listed series properties changes. Each
 * entry's symbol is a line sample, a marker, or both, taken from AreaSeriesProperties; any other
 * property type is reported through ErrorReport.reportAndThrow.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public class AreaLegend extends Legend {

	public AreaLegend(ACategoryGraph<?, ?, ?> graph,
			AreaGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		// Only changes to these named series properties trigger updateLegend.
		return PropertyListeners.subscribeSome(updateLegend, chain, "name", "areaFillColor",
				"lineStyle", "lineColor", "markerShape", "markerFillColor",
				"markerBorderColor");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point linePos,
			ASeriesProperties seriesProperties) {
		if (seriesProperties instanceof AreaSeriesProperties) {
			AreaSeriesProperties props = (AreaSeriesProperties) seriesProperties;

			if (props.getLineStyle().isEnabled()) {
				g.setLineWidth(1);
				g.setForegroundColor(resourceManager.getColor(props.getLineColor()));
				g.setLineStyle(props.getLineStyle().toSWT());
				// The line sample runs 30 pixels right of linePos; the marker below is centred at
				// x + 15, the midpoint of that sample.
				g.drawLine(linePos.x, linePos.y, linePos.x + 30, linePos.y);
			}
			if (props.getMarkerShape().isEnabled()) {
				g.setForegroundColor(resourceManager.getColor(props.getMarkerBorderColor()));
				g.setBackgroundColor(resourceManager.getColor(props.getMarkerFillColor()));
				g.setLineWidth(1);
				// The style is reset to solid so the marker border does not inherit the style set
				// for the line sample.
				g.setLineStyle(SWT.LINE_SOLID);
				props.getMarkerShape().draw(new IGraphics.Draw2d(resourceManager, g), linePos.x + 15, linePos.y, 6, 1);
			}
			// Returning here skips the error report below for valid area properties.
			return;
		}

		ErrorReport.reportAndThrow(
				new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
	}
}
