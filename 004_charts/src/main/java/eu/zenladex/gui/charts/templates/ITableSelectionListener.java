/*
 * Callback run when the selection in a table changes.
 */
package eu.zenladex.gui.charts.templates;

public interface ITableSelectionListener {

	public void selectionChanged();

}
