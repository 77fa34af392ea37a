package eu.zenladex.gui.plot.cartesian.category.bar;

/**
 * Fournisseur de graphe en barres pour des éléments Bar2D, chacun portant une catégorie et une valeur
 *
 *
 * @param <I> l'input du graphe
 *
 */
public class Bar2DGraphProvider<I, T> implements IBarGraphProvider<I, Bar2D<T>, T>  {

	

	@Override
	public void inputChanged(I oldInput, I newInput) {

	}


	/**
	 * Reads the field directly, while the value goes through its getter.
	 */
	@Override
	public T getCategory(Bar2D<T> elem) {
		return elem.category;
	}

	@Override
	public double getValue(Bar2D<T> elem) {
		return elem.getValue();
	}

	/**
	 * The element's toString is used for both tooltip variants.
	 */
	@Override
	public String getTooltip(Bar2D<T> elem) {
		return elem.toString();
	}

	@Override
	public String getActivatedTooltip(Bar2D<T> elem) {
		return elem.toString();
	}

}
