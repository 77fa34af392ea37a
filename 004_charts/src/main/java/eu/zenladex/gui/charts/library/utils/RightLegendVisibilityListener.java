/*
 * Keeps the right action enabled only while the legend is visible, so a hidden legend can't be
 * moved.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RightLegendVisibilityListener implements PropertyChangeListener {
	final RightLegendAction action;

	RightLegendVisibilityListener(RightLegendAction action, final LegendPropertiesExtended legendPropertiesExtended) {
		this.action = action;
		this.legendPropertiesExtended = legendPropertiesExtended;
	}

	private final LegendPropertiesExtended legendPropertiesExtended;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The enabled state comes from the model, not from the event's new value.
		action.setEnabled(legendPropertiesExtended.isVisible());
	}
}
