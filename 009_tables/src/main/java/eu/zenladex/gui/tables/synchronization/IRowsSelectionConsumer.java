/*
 * Marker type for parts that receive synchronized row selection.
 */
package eu.zenladex.gui.tables.synchronization;

public interface IRowsSelectionConsumer {
}
