package eu.zenladex.gui.utils.model;

import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.model.IModelObject;

import java.util.Comparator;
import java.util.List;

public interface IGuiObject extends IModelObject {
	public static final String PROPERTY_NAME = "name";

	/**
	 * Orders by name, case-sensitive. A null name throws.
	 */
	public static final Comparator<IGuiObject> NAME_COMPARATOR = (a, b) -> a.getName().compareTo(b.getName());

	public String getName();

	public ImageProvider getImage();

	/** Selected by user, try to get a set of actions specific to this particular environment. */
	public List<List<ContextualMenuItem>> getContextualMenuItemsList();

}
