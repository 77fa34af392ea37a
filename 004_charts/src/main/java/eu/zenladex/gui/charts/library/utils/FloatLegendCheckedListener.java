/*
 * Pushes a check of the float action into the legend model by setting its position to FLOATING.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.util.Position;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

class FloatLegendCheckedListener implements IPropertyChangeListener {
	final FloatLegendAction action;

	FloatLegendCheckedListener(FloatLegendAction action, final LegendPropertiesExtended legendPropertiesExtended) {
		this.action = action;
		this.legendPropertiesExtended = legendPropertiesExtended;
	}

	private final LegendPropertiesExtended legendPropertiesExtended;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only a change to checked acts; when another radio action takes over, this one fires an
		// unchecked event and the position is left to that other action.
		if (evt.getProperty() == "checked" && action.isChecked()) {
			legendPropertiesExtended.setPosition(Position.FLOATING);
		}
	}
}
