/*
 * Names the five parts of a graph for display; Exposer lets an object tell which part it belongs
 * to, and an unmatched constant falls back to "Chart".
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.ErrorReport;

public enum GraphPart {
	LEGEND, AXIS_X, AXIS_Y, AXIS_Z, DATA;
	
	public interface Exposer {
		GraphPart getGraphPart();
	}
	
	public String getPartName(){
		switch(this){
		case AXIS_X:
			return "X Axis";
		case AXIS_Y:
			return "Y Axis";
		case AXIS_Z:
			return "Z Axis";
		case DATA:
			return "Chart";
		case LEGEND:
			return "Legend";
		default:
			ErrorReport.report("Unknown Part " +this);
			return "Chart";
		}
	}
}
