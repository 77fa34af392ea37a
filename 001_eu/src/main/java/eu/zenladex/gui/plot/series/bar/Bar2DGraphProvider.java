/*
 * Adapts Bar2D elements to the bar provider: the category comes from the field and the value from
 * getValue. Both tooltips are built from toString, and input changes need no action.
 */
package eu.zenladex.gui.plot.series.bar;

public class Bar2DGraphProvider<I, T> implements IBarGraphProvider<I, Bar2D<T>> {

	@Override
	public Object getCategory(Bar2D<T> elem) {
		return elem.category;
	}

	@Override
	public double getValue(Bar2D<T> elem) {
		return elem.getValue();
	}

	@Override
	public void inputChanged(I oldInput, I newInput) {
		// Nothing to do
	}

	@Override
	public String getTooltip(Bar2D<T> e) {
		return e.toString();
	}

	@Override
	public String getActivatedTooltip(Bar2D<T> e) {
		return e.toString();
	}
}
