/*
 * Adds the input domain of the third, z, axis to the XY cartesian graph contract.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.cartesian.IXYCartesianGraph;
import eu.zenladex.utils.range.DoubleRange;

public interface ITernaryGraph extends IXYCartesianGraph {

	public abstract DoubleRange getInputDomainZ();

}
