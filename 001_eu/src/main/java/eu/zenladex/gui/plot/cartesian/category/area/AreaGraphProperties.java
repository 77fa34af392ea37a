/*
 * Area-graph settings added on top of the category graph properties: a category modality, FIRST by
 * default, and whether areas are filled, true by default. Each setter fires a property change
 * under the name AreaGraph subscribes to.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;

public class AreaGraphProperties extends ACategoryGraphProperties {
	private CategoryModality modality = CategoryModality.FIRST;
	private boolean paintFill = true;

	/**
	 * Defaults to neither cumulative nor normalized.
	 */
	public AreaGraphProperties() {
		this(false, false);
	}

	public AreaGraphProperties(boolean cumulative, boolean normalized) {
		super(cumulative, normalized);
	}

	public CategoryModality getModality() {
		return modality;
	}

	public void setModality(CategoryModality modality) {
		CategoryModality oldModality = this.modality;
		this.modality = modality;
		firePropertyChange("modality", oldModality, modality);
	}

	public boolean isPaintFill() {
		return paintFill;
	}

	public void setPaintFill(boolean paintFill) {
		Boolean oldPaintFill = this.paintFill;
		this.paintFill = paintFill;
		firePropertyChange("paintFill", oldPaintFill, paintFill);
	}

}
