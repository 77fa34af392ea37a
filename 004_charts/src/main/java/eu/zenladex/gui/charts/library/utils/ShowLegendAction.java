/*
 * Builds the check-box action that shows or hides the legend, keeping its checked state and label
 * in step with visibility in both directions.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.jface.action.Action;

class ShowLegendAction extends Action {
	ShowLegendAction(String title, int style, final LegendProperties legendProperties, IGraphWithSeries<?> graph) {
		super(title, style);
		setImageDescriptor(ImgIChart.VIEW_LEGEND.getImageDescriptor());
		setChecked(legendProperties.isVisible());
		// The label names what running the action would do: a visible legend reads Hide Legend, a
		// hidden one Show Legend.
		if (legendProperties.isVisible()) {
			setText("Hide Legend");
		} else {
			setText("Show Legend");
		}
		PropertyListeners.subscribeSome(new ShowLegendVisibilityListener(this, legendProperties), graph, "visible")
				.subscribe(legendProperties);

		// push the checked state of the action back to the legend
		addPropertyChangeListener(new ShowLegendCheckedListener(this, legendProperties));
	}
}
