/*
 * Builds the radio-style action that floats the legend and keeps it in step with the legend
 * properties both ways. Two bean listeners copy visibility into the enabled state and position
 * into the checked state, and a JFace listener writes FLOATING back into the model when the user
 * checks the action.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.jface.action.Action;

class FloatLegendAction extends Action {
	FloatLegendAction(String title, int style, final LegendPropertiesExtended legendPropertiesExtended, IGraphWithSeries<?> cChart) {
		super(title, style);
		setImageDescriptor(ImgIChart.FLOAT_POSITION_LEGEND.getImageDescriptor());
		// Starts checked only when the legend already floats.
		setChecked(legendPropertiesExtended.getPosition() == Position.FLOATING);
		// Wires the visibility listener through PropertyListeners under the "visible" name, given
		// the chart and then the legend properties.
		PropertyListeners.subscribeSome(new FloatLegendVisibilityListener(this, legendPropertiesExtended), cChart, "visible")
				.subscribe(legendPropertiesExtended);
		PropertyListeners.subscribeSome(new FloatLegendPositionListener(this, legendPropertiesExtended), cChart, "position")
				.subscribe(legendPropertiesExtended);

		// make the legend float when this action gets checked
		addPropertyChangeListener(new FloatLegendCheckedListener(this, legendPropertiesExtended));
	}

}
