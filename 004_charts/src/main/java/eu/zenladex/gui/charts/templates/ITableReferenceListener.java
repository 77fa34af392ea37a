/*
 * Callback run when the table referenced by an observable changes.
 */
package eu.zenladex.gui.charts.templates;

public interface ITableReferenceListener {

	public void tableChanged();

}
