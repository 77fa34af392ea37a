/*
 * Describes what a selection can export: transfer types, modes overall and per type, and the data.
 */
package eu.zenladex.gui.utils.dnd;

import org.eclipse.swt.dnd.Transfer;

public interface SourceTransfer {

	Iterable<Transfer> sourceTransfers();

	TransferMode sourceMode(Iterable<?> selection);

	TransferMode sourceMode(Iterable<?> selection, Transfer type);

	Object performSource(Iterable<?> selection, Transfer type);
}
