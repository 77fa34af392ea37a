/*
 * Looks up GUI objects by name; availability is derived only from whether that lookup returns
 * null.
 */
package eu.zenladex.gui.utils.model;

import org.eclipse.jdt.annotation.Nullable;

public interface GuiElementProvider<T extends IGuiObject> {

	@Nullable T getGuiElement(String name);

	default boolean isGuiElementAvailable(String key) {
		return getGuiElement(key) != null;
	}
}
