/*
 * Carries legend visibility into the rotate action's enabled state, reading the model on each
 * event instead of the event payload, so a hidden legend can't be rotated.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RotateLegendVisibilityListener implements PropertyChangeListener {
	final RotateLegendAction action;

	RotateLegendVisibilityListener(RotateLegendAction action, final LegendProperties legendProperties) {
		this.action = action;
		this.legendProperties = legendProperties;
	}

	private final LegendProperties legendProperties;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		action.setEnabled(legendProperties.isVisible());
	}
}
