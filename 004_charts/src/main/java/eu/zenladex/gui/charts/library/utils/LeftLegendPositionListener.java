/*
 * Mirrors the legend position into the left action's checked state after each position event.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.util.Position;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LeftLegendPositionListener implements PropertyChangeListener {
	final LeftLegendAction action;

	LeftLegendPositionListener(LeftLegendAction action, final LegendPropertiesExtended legendPropertiesExtended) {
		this.action = action;
		this.legendPropertiesExtended = legendPropertiesExtended;
	}

	private final LegendPropertiesExtended legendPropertiesExtended;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reads the position from the model rather than the event, so any position other than
		// LEFT, such as RIGHT, clears the check.
		action.setChecked(legendPropertiesExtended.getPosition() == Position.LEFT);
	}
}
