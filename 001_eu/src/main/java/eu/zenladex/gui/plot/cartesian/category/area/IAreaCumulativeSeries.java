package eu.zenladex.gui.plot.cartesian.category.area;

import eu.zenladex.gui.plot.ISeries;

import java.util.Map;

/**
 * Area series whose values are stacked on top of the series drawn before it.
 */
public interface IAreaCumulativeSeries<T> extends ISeries {
	
	/**
	 * @return les catégories sur lesquelles la barre est dessinée
	 */
	T[] getCategories();

	/**
	 * @return la valeur cumulée de ces barres une fois cumundées avec les modèle précédents
	 */
	double[] getPreCumulativeValues();
	
	/**
	 * 
	 * @return le nombre de valeurs
	 */
	int getValuesCount();
	
	/**
	 * Calcule les valeurs cumulées
	 *
	 */
	void doCumulate(Map<T, Double> previousValuesByCategory);
	
}
