/*
 * Callback fired when a table selection changes.
 */
package eu.zenladex.gui.charts.library;

public interface ITableSelectionListener {
    
    public void selectionChanged();
    
}
