package eu.zenladex.gui.utils;

import org.eclipse.swt.widgets.Composite;

/**
 * An object (usually reached through an adapter) that can build its own editor.
 */
public interface IEditable {

	/**
	 * Builds the editor as a child of <code>parent</code>; the editor writes its changes to the
	 * edited object directly.
	 *
	 * @return the top composite of the editor
	 */
	Composite createEditor(Composite parent);

}
