/*
 * Legend for a pie graph that is rebuilt when a series' "name" property changes. Series properties
 * of any other type are reported and rejected, and no symbol is painted next to the entries.
 */
package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class PieLegend extends Legend {

	public PieLegend(PieGraph<?> graph, PieGraphProperties graphProperties) {
		super(graph, graphProperties.getLegend());
	}

	@Override
	protected IListenerManager getSeriesListenerManager() {
		return PropertyListeners.subscribeSome(updateLegend, chain, "name");
	}

	@Override
	protected void paintSeriesSymbol(Graphics g, Point linePos, ASeriesProperties seriesProperties) {
		// Anything other than PieSeriesProperties goes to reportAndThrow; for pie properties the
		// method paints nothing.
		if(seriesProperties instanceof PieSeriesProperties == false) {
			ErrorReport.reportAndThrow(new IllegalArgumentException(
				"Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
			return;
		}
	}
}
