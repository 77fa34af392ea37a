package eu.zenladex.gui.plot.series.area;

/**
 * Basic implementation of {@link IAreaGraphProvider}.
 *
 * @param <I> the type of the series' input
 * @param <T> the category type
 */
public class Area2DGraphProvider<I,T> implements IAreaGraphProvider<I,Area2D<T>,T> {
	
	@Override
	public T getCategory(Area2D<T> elem) {
		return elem.category;
	}
	
	@Override
	public double getValue(Area2D<T> elem) {
		return elem.getValue();
	}
	
	@Override
	public String getTooltip(Area2D<T> e) {
		// Normal and activated tooltips both show the element's toString, so hovering and
		// activating display the same text.
		return e.toString();
	}
	
	@Override
	public String getActivatedTooltip(Area2D<T> e) {
		return e.toString();
	}
	
	@Override
	public void inputChanged(I oldInput, I newInput) {
		// nothing to do
	}
	
}
