/*
 * Implemented by part objects whose DNDSupport the command handlers use.
 */
package eu.zenladex.gui.utils.dnd;

public interface IDNDSupportProvider {

	DNDSupport getDNDSupport();

}
