/*
 * Copies legend visibility into the show action's checked state and label after each visibility
 * event.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ShowLegendVisibilityListener implements PropertyChangeListener {
	final ShowLegendAction action;

	ShowLegendVisibilityListener(ShowLegendAction action, final LegendProperties legendProperties) {
		this.action = action;
		this.legendProperties = legendProperties;
	}

	private final LegendProperties legendProperties;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A change in the check raises a checked event that ShowLegendCheckedListener passes back
		// to the model as the same visibility value.
		action.setChecked(legendProperties.isVisible());
		if (legendProperties.isVisible()) {
			action.setText("Hide Legend");
		} else {
			action.setText("Show Legend");
		}
	}
}
