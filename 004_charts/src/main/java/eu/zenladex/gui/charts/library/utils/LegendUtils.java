/*
 * Fills a caller's action map with the legend actions for a graph, keyed by the public constants,
 * each bound to the graph's legend properties. The three position actions are radio buttons over
 * one shared position value: picking Left while the legend is at RIGHT makes Left's checked
 * listener set LEFT, and the resulting position event unchecks Right and Float through their
 * position listeners.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;

import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class LegendUtils {

	public static <G extends IGraphWithSeries<?>> void createLegendAction(Map<String, IAction> actions, G graph) {
		LegendProperties legendProperties = graph.getProperties().getLegend();
		
		// The title passed here is replaced at once by Show or Hide text taken from the current
		// visibility.
		actions.put(ACTION_SHOW_LEGEND, new ShowLegendAction("Show Legend", Action.AS_CHECK_BOX, legendProperties, graph));
		
		// Position actions are added only when the legend supports a position; otherwise those
		// three keys are not put.
		if (legendProperties instanceof LegendPropertiesExtended) {
			LegendPropertiesExtended legendPropertiesExtended = (LegendPropertiesExtended)legendProperties;
			actions.put(ACTION_POSITION_LEFT_LEGEND, new LeftLegendAction("Legend on Left", Action.AS_RADIO_BUTTON, legendPropertiesExtended, graph));
			actions.put(ACTION_POSITION_RIGHT_LEGEND, new RightLegendAction("Legend on Right", Action.AS_RADIO_BUTTON, legendPropertiesExtended, graph));
			actions.put(ACTION_POSITION_FLOAT_LEGEND, new FloatLegendAction("Floating Legend", Action.AS_RADIO_BUTTON, legendPropertiesExtended, graph));
		}
		
		actions.put(ACTION_ROTATE_LEGEND, new RotateLegendAction("Rotate Legend", ImgIChart.ROTATE_LEGEND.getImageDescriptor(), legendProperties, graph));
		
	}
	public static final String ACTION_SHOW_LEGEND = "showLegend";
	public static final String ACTION_POSITION_LEFT_LEGEND = "positionLeftLegend";
	public static final String ACTION_POSITION_RIGHT_LEGEND = "positionRightLegend";
	public static final String ACTION_POSITION_FLOAT_LEGEND = "positionFloatLegend";
	public static final String ACTION_ROTATE_LEGEND = "rotateLegend";
}
