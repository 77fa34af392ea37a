/*
 * Names the parts of a graph, such as the legend, the three axes and the data area, each with a
 * display name and an axis test. Exposer lets other objects report which part they belong to.
 */
package eu.zenladex.gui.plot.templates;

import eu.zenladex.utils.ErrorReport;

public enum GraphPart {
	LEGEND, AXIS_X, AXIS_Y, AXIS_Z, DATA;

	//GENEREIC OBJECT THAT CAN PROVIDE TYPE OF A GRAPH POINT
	public interface Exposer {
		GraphPart getGraphPart();
	}

	public String getPartName() {
		switch (this) {
			case LEGEND: return "Legend";
			case AXIS_X: return "X Axis";
			case AXIS_Y: return "Y Axis";
			case AXIS_Z: return "Z Axis";
			case DATA: return "Chart";
			default: ErrorReport.report("Unknown Part " + this);
		}
		return "Chart";
	}

	public boolean isAxis() {
		return this == AXIS_X || this == AXIS_Y || this == AXIS_Z;
	}
}
