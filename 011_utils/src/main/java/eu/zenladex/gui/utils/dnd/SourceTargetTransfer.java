/*
 * Merges source and target roles so one object serves both.
 */
package eu.zenladex.gui.utils.dnd;

public interface SourceTargetTransfer extends SourceTransfer, TargetTransfer {
}
