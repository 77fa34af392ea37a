package eu.zenladex.gui.charts.templates.utils;

/**
 * 
 * Class with reference to a table.
 */
public class ATableGraph extends TableReference {
	/**
	 * Holds a column name, not a numeric value.
	 */
	private String intensity;

	/**
	 * Gets the intensity column name.
	 * 
	 * @return the column name
	 */
	public String getIntensity() {
		return intensity;
	}

	/**
	 * Sets the intensity column name and fires a property change.
	 * 
	 * @param intensity
	 *            the column name
	 */
	public void setIntensity(String intensity) {
		final String oldIntensty = this.intensity;
		this.intensity = intensity;
		// The event is fired after the field changes, so listeners see the new column.
		firePropertyChange("intensity", oldIntensty, intensity);
	}

}
