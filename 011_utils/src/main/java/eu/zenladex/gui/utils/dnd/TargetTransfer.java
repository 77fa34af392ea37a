/*
 * Describes importing: transfer types, modes a target allows, and the import, which returns the
 * mode it used.
 */
package eu.zenladex.gui.utils.dnd;

import org.eclipse.swt.dnd.Transfer;

public interface TargetTransfer {

	Iterable<Transfer> targetTransfers();

	TransferMode targetMode(Iterable<?> selection);

	TransferMode performTarget(Iterable<?> target, Transfer type, TransferMode mode, Object object);
}
