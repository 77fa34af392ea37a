/*
 * Marks a GUI object with children; CHILDREN names the property that is observed for changes to
 * them.
 */
package eu.zenladex.gui.utils.model;

import java.util.List;

public interface IGuiGroup extends IGuiObject {
	public static final String CHILDREN = "children";

	public List<? extends IGuiObject> getChildren();
}
