/*
 * Stores the names of the three table columns that feed a ternary series' X, Y and Z coordinates.
 * Each setter fires a property change named "x", "y" or "z", which the bubble graph provider
 * subscribes to so it can re-resolve its columns.
 */
package eu.zenladex.gui.charts.library.series.ternary;

import eu.zenladex.gui.charts.library.series.AGraphFigureTableSeries;
import eu.zenladex.gui.charts.library.templates.ternary.ITernaryTableSeries;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public abstract class ATernaryTableSeries extends AGraphFigureTableSeries<ITernarySeries<IView, Row, ?>, TernaryGraph> implements ITernaryTableSeries {

	private String x;
	private String y;
	private String z;
	
	@Override
	public String getX() {
		return x;
	}

	/**
	 * Null clears the column. The bubble provider does this when the column is deleted from the
	 * table.
	 */
	public void setX(String x) {
		String oldX = this.x;
		this.x = x;
		firePropertyChange("x", oldX, x);
	}

	@Override
	public String getY() {
		return y;
	}

	public void setY(String y) {
		String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}

	@Override
	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		String oldZ = this.z;
		this.z = z;
		firePropertyChange("z", oldZ, z);
	}
	
}
