/*
 * Exposes a graph's double-valued input domain along X and Y.
 */
package eu.zenladex.gui.plot.cartesian;

import eu.zenladex.utils.range.DoubleRange;

public interface IXYCartesianGraph {
    public DoubleRange getInputDomainX();

    public DoubleRange getInputDomainY();
}
