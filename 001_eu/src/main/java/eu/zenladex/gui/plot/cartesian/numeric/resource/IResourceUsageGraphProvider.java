/*
 * Supplies the time and value to plot for each element of a resource-usage series.
 */
package eu.zenladex.gui.plot.cartesian.numeric.resource;

import eu.zenladex.gui.plot.IGraphProvider;

public interface IResourceUsageGraphProvider<I, E> extends IGraphProvider<I, E> {
    double getTime(E element);

    double getValue(E element);
}
