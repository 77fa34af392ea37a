package eu.zenladex.gui.tables.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Collections;
import java.util.List;

/**
 * A iGuiGroup that provide iGuiObject in relation with a model
 * 
 */
public class TableProvider extends ModelObject implements IGuiGroup {
	/**
	 * Name and image are fixed at construction; only the children change.
	 */
	private final String name;
	private final ImageProvider imageProvider;

	/**
	 * Empty until the first sync, so getChildren never returns null.
	 */
	private ImmutableList<? extends IGuiTable> children = ImmutableList.of();

	/**
	 * Standard constructor
	 *
	 * @param obj
	 *            the model object holding the tables
	 * @param property
	 *            the property of the model object that holds the tables
	 * @param name
	 * @param imageProvider
	 */
	public TableProvider(IModelObject obj, String property, String name, ImageProvider imageProvider) {
		this.name = name;
		this.imageProvider = imageProvider;

		// keeps the children sorted by name in sync with the model property
		PropertyListeners.subscribeSomeND(e -> {
			// The property value is assumed to be an iterable of tables; anything else fails with
			// a ClassCastException inside the listener.
			@SuppressWarnings("unchecked")
			Iterable<? extends IGuiTable> newValue = (Iterable<? extends IGuiTable>) e.getNewValue();
			List<IGuiTable> builder = Lists.newArrayList();
			Iterables.addAll(builder, newValue);
			// Sorted by name so the tree order does not depend on the model's iteration order.
			Collections.sort(builder, IGuiObject.NAME_COMPARATOR);
			// The old list is read as the first argument before the assignment in the third, so
			// listeners get both the old and the new value.
			firePropertyChange("children", children, (children = ImmutableList.copyOf(builder)));
		}, property).subscribeAndSync(obj);

	}

	@Override
	public ImmutableList<? extends IGuiTable> getChildren() {
		return children;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ImageProvider getImage() {
		return imageProvider;
	}

	/**
	 * No contextual menu entries for this group.
	 */
	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		return ImmutableList.of();
	}

}
