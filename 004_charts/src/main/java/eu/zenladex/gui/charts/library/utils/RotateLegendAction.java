/*
 * Builds a push action that flips the legend between vertical and horizontal series layout,
 * enabled only while the legend is visible.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

class RotateLegendAction extends Action {
	RotateLegendAction(String title, ImageDescriptor imageDescriptor, final LegendProperties legendProperties, IGraphWithSeries<?> graph) {
		super(title, imageDescriptor);
		this.legendProperties = legendProperties;
		// Enabled is set once here from current visibility, then kept current by the listener.
		setEnabled(legendProperties.isVisible());
		PropertyListeners.subscribeSome(new RotateLegendVisibilityListener(this, legendProperties), graph, "visible")
				.subscribe(legendProperties);
	}

	private final LegendProperties legendProperties;

	@Override
	public void run() {
		// Each run inverts the flag, so two runs restore the first layout.
		legendProperties.setSeriesVertical(!legendProperties.isSeriesVertical());
	}
}
