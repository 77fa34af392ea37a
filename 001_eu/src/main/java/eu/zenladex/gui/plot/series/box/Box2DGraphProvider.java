/*
 * Adapts Box2D elements to the box series by reading their category, min, max and mean fields
 * directly and using toString as the tooltip; input changes are ignored.
 */
package eu.zenladex.gui.plot.series.box;

public class Box2DGraphProvider<I>  implements IBoxGraphProvider<I, Box2D> {
	@Override
	public void inputChanged(I oldInput, I newInput) {}

	@Override
	public String getCategory(Box2D elem) {
		return elem.category;
	}

	@Override
	public double getMin(Box2D elem) {
		return elem.min;
	}

	@Override
	public double getMax(Box2D elem) {
		return elem.max;
	}

	@Override
	public double getMean(Box2D elem) {
		return elem.mean;
	}

	@Override
	public String getTooltip(Box2D elem) {
		return elem.toString();
	}
}
