package eu.zenladex.gui.plot.pie;

/**
 * Basic graph provider for {@link Pie2D} elements
 *
 * @param <I> Class for input to ISeries
 * @param <T> Class of category [should be a derivate of Comparable<T> for avoiding a bad ordering on the axis]
 */
public  class Pie2DGraphProvider<I, T> implements IPieGraphProvider<I, Pie2D<T>, T>{

	@Override
	public T getCategory(Pie2D<T> elem) {
		// The category may be null; the interface says the selection manager handles a null
		// category differently.
		return elem.category;
	}

	@Override
	public double getValue(Pie2D<T> elem) {
		return elem.value;
	}


	@Override
	public String getTooltip(Pie2D<T> elem) {
		return elem.toString();
	}

	@Override
	public String getActivatedTooltip(Pie2D<T> elem) {
		// The activated tooltip is the same text as the plain tooltip.
		return getTooltip(elem);
	}



	@Override
	public void inputChanged(I oldInput, I newInput) {}

}
