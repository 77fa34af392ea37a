package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * A series whose points are coloured from a numeric value mapped through a range.
 */
public interface IColorDataSeries extends ISeries {

	/**
	 * @return color range
	 */
	DoubleRange getRangeColor();
	
	/**
	 * @return color of a point according to value and the given range
	 */
	RGBA getColor(DoubleRange rangeColor, double value);
	
}
