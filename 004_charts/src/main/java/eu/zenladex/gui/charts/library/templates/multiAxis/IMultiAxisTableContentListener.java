package eu.zenladex.gui.charts.library.templates.multiAxis;

/**
 * Interface to implement to be notified of changes in the internal table
 */
public interface IMultiAxisTableContentListener {

	/**
	 * called when the content of the table is updated
	 */
	void tableContentUpdated();

	/**
	 * called when one (or more) columns are removed
	 */
	void tableColumnRemoved();

	/**
	 * called when one (or more) columns are added
	 */
	void tableColumnAdded();

}
