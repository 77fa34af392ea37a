/*
 * Lets a resource usage series plot ResourceUsagePoint elements by returning their t field as time
 * and their y field as value; input changes need no action.
 */
package eu.zenladex.gui.plot.series.resource;

public class ResourceUsagePointGraphProvider<I>
		implements IResourceUsageGraphProvider<I, ResourceUsagePoint> {

	@Override
	public double getTime(ResourceUsagePoint elem) {
		return elem.t;
	}

	@Override
	public double getValue(ResourceUsagePoint elem) {
		return elem.y;
	}

	@Override
	public void inputChanged(I oldInput, I newInput) {
		// Nothing specific
	}
}
