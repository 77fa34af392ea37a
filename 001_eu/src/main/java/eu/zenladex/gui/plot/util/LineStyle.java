/*
 * Lists the line styles a user can choose, each with a display label returned by toString. It also
 * reports whether a style draws anything and maps each style to an SWT line-style constant.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.IEnabledStateProvider;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.swt.SWT;

public enum LineStyle implements IEnabledStateProvider{
	
	SOLID("Solid"),
	DOT("Dot"),
	DASH("Dash"),
	DASHDOT("Dash Dot"),
	DASHDOTDOT("Dash Dot Dot"),
	NONE("None");
		
	final String label;
	
	private LineStyle(String label) {
		this.label=label;
	}
	
	@Override
	public String toString() {
		return label;
	}			
	
	@Override
	public boolean isEnabled() {
		// NONE is the only style reported as disabled.
		if (this != LineStyle.NONE) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return SWT compatible constant corresponding to the enumeration
	 */
	public int toSWT() {
		switch(this) {
			case DASH: return SWT.LINE_DASH;
			case DASHDOT: return SWT.LINE_DASHDOT;
			case DASHDOTDOT: return SWT.LINE_DASHDOTDOT;
			case DOT: return SWT.LINE_DOT;
			case SOLID: return SWT.LINE_SOLID;
			// NONE has no SWT equivalent, so it is reported with a stack trace and mapped to solid
			// rather than failing.
			case NONE:{
				ErrorReport.reportWithStack("Line should not be plotted");
				return SWT.LINE_SOLID;
			} default:{
				ErrorReport.reportWithStack("Unknown line style: " + this);
				return SWT.LINE_SOLID;
			}
		}		
	}		
}
