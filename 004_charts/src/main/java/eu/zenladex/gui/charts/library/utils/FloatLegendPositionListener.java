/*
 * Mirrors the legend position into the float action's checked state after each position event.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.util.Position;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FloatLegendPositionListener implements PropertyChangeListener {
	final FloatLegendAction action;

	FloatLegendPositionListener(FloatLegendAction action, final LegendPropertiesExtended legendPropertiesExtended) {
		this.action = action;
		this.legendPropertiesExtended = legendPropertiesExtended;
	}

	private final LegendPropertiesExtended legendPropertiesExtended;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reads the position from the model rather than the event, so any position other than
		// FLOATING, such as LEFT, clears the check.
		action.setChecked(legendPropertiesExtended.getPosition() == Position.FLOATING);
	}

}
