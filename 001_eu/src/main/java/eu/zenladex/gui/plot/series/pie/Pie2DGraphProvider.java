/*
 * Reads category and value straight from Pie2D elements, and both tooltips show the element's
 * text, such as (A,2.5).
 */
package eu.zenladex.gui.plot.series.pie;

public class Pie2DGraphProvider<I, T>
		implements
			IPieGraphProvider<I, Pie2D<T>, T> {

	/**
	 * Nothing here depends on the input, so changes are ignored.
	 */
	@Override
	public void inputChanged(I oldInput, I newInput) {}

	@Override
	public T getCategory(Pie2D<T> elem) {
		return elem.category;
	}

	@Override
	public double getValue(Pie2D<T> elem) {
		return elem.value;
	}

	@Override
	public String getTooltip(Pie2D<T> e) {
		return e.toString();
	}

	@Override
	public String getActivatedTooltip(Pie2D<T> e) {
		return getTooltip(e);
	}

}
