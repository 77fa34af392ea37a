/*
 * Describes how a resource usage series reads a time and a value from each element.
 */
package eu.zenladex.gui.plot.series.resource;

import eu.zenladex.gui.plot.IGraphProvider;

public interface IResourceUsageGraphProvider<I, E> extends IGraphProvider<I, E> {

	public double getTime(E e);

	public double getValue(E e);
}
