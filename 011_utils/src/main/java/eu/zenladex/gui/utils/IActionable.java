package eu.zenladex.gui.utils;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * An object (usually reached through an adapter) that offers quick actions on itself, e.g. for a
 * context menu.
 */
public interface IActionable {

	/**
	 * @return new actions, in menu order
	 */
	List<IAction> createActions();

}
