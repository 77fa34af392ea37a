/*
 * Writes the show action's checked state into legend visibility whenever the checked property
 * changes.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.legend.LegendProperties;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

class ShowLegendCheckedListener implements IPropertyChangeListener {
	final ShowLegendAction action;

	ShowLegendCheckedListener(ShowLegendAction action, final LegendProperties legendProperties) {
		this.action = action;
		this.legendProperties = legendProperties;
	}

	private final LegendProperties legendProperties;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other action events, such as text changes, are ignored; unlike the position listeners,
		// both checking and unchecking act, so unchecking hides the legend.
		if (evt.getProperty() == "checked") {
			legendProperties.setVisible(action.isChecked());
		}
	}
}
