package eu.zenladex.gui.plot.cartesian.category.area;

/** Base class that can be used as generic parameter when restrict to one element, Area2D<T> */
public class Area2DGraphProvider<I,T> implements IAreaGraphProvider<I, Area2D<T>,T> {

	/**
	 * Each element is bound to exactly one category, read directly from the element.
	 */
	@Override
	public T getCategory(Area2D<T> elem) {
		return elem.category;
	}

	@Override
	public double getValue(Area2D<T> elem) {
		return elem.getValue();
	}

	/**
	 * The plain and activated tooltips are the same text, the element's toString.
	 */
	@Override
	public String getTooltip(Area2D<T> e) {
		return e.toString();
	}
	
	@Override
	public String getActivatedTooltip(Area2D<T> e) {
		return e.toString();
	}

	@Override
	public void inputChanged(I oldInput, I newInput) {
	}
}
