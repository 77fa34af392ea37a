/*
 * Callback fired when a referenced table changes.
 */
package eu.zenladex.gui.charts.library;

public interface ITableReferenceListener {
    
    public void tableChanged();
    
}
