package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;

/**
 * Propriété du graphique bar
 * 
 *
 */
public class BarGraphProperties extends ACategoryGraphProperties {
	/** La modalité de calcul de la valeur pour une barre */
	private CategoryModality modality = CategoryModality.FIRST;


	/**
	 * Defaults to non-cumulative, non-normalized bars.
	 */
	public BarGraphProperties() {
		this(false, false);
	}

	/**
	 * @param cumulative si les séries sont cumulées
	 * @param normalized si les séries cumulées sont normalisées
	 */
	public BarGraphProperties(boolean cumulative, boolean normalized) {
		super(cumulative, normalized);
	}

	/**
	 * @return la modalité de calcul
	 */
	public CategoryModality getModality() {
		return this.modality;
	}

	/**
	 * change la modalité de calcul
	 * 
	 * @param modality la modalité de calcul
	 */
	public void setModality(CategoryModality modality) {
		CategoryModality oldModality = this.modality;
		this.modality = modality;
		this.firePropertyChange("modality", oldModality, this.modality);
	}
}
