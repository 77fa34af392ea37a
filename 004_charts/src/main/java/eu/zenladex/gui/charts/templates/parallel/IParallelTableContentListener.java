package eu.zenladex.gui.charts.templates.parallel;

/**
 * An interface implemented by the controllers which needs to be aware of a
 * dimension observable
 */
public interface IParallelTableContentListener {
	/**
	 * Method called when the table is updated
	 */
	public void tableContentUpdated();

	/**
	 * Method called when a column is removed from the table referenced by the
	 * parallel chart
	 */
	public void tableColumnRemoved();

	/**
	 * Method called when a column is added to the table referenced by the
	 * parallel chart
	 */
	public void tableColumnAdded();

	/**
	 * Method called when a column is renamed in the table referenced by the
	 * parallel chart
	 * @param newName the new name
	 */
	public void tableColumnRenamed(String newName);

}
