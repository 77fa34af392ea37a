package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A programmatically created drop-down menu list.
 */
public abstract class EnumMenuDropDownToolItem<E extends Enum<E>> extends MenuDropDownToolItem {

	/**
	 * The list of the actions that correspond to the elements of this control.
	 */
	private final ImmutableList<EnumAction> actions;

	/**
	 * The active (aka current) value of the item.
	 */
	private E activeValue;

	/**
	 * @param value The value whose name we want.
	 * @return The name of the value given.
	 */
	protected abstract String getName(E value);

	/**
	 * @param value The value whose image we want.
	 * @return The descriptor for this value's image.
	 */
	protected abstract ImageDescriptor getImageDescriptor(E value);

	/**
	 * @param value The value whose image we want.
	 */
	protected abstract Image getImage(E value);

	/**
	 * Performs the task that should happen when the value is picked as the default action of the button.
	 * @param value The active value of the button.
	 */
	protected abstract void perform(E value);

	/**
	 * Constructs a new instance.
	 * @param toolbar The toolbar to add the item to.
	 * @param enumClass The enumeration class whose elements will be added to the drop-down list. The default value will be the first element of the enumeration.
	 */
	protected EnumMenuDropDownToolItem(ToolBar toolbar, Class<E> enumClass) {
		super(toolbar);
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		List<E> values = getEnumConstants(enumClass);
		// setActiveValue runs inside the constructor, so getImage and getName are called before
		// subclass fields are initialized. Subclass overrides must not depend on their own state.
		setActiveValue(values.get(0));
		// The actions are built after the active value is set, one per constant, in declaration
		// order. The enum must not be empty, or values.get(0) throws.
		actions = ImmutableList.copyOf(values.stream().map(value -> new EnumAction(value)).collect(Collectors.toList()));
	}

	/**
	 * Constructs a new instance.
	 * @param toolbar The toolbar to add the item to.
	 * @param enumClass The enumeration class whose elements will be added to the drop-down list. The default value will be the first element of the enumeration.
	 */
	protected EnumMenuDropDownToolItem(ToolBar toolbar, int style, Class<E> enumClass) {
		// Same setup as the two-argument constructor; the style is passed to the superclass.
		super(toolbar, style);
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		List<E> values = getEnumConstants(enumClass);
		setActiveValue(values.get(0));
		actions = ImmutableList.copyOf(values.stream().map(value -> new EnumAction(value)).collect(Collectors.toList()));
	}

	/**
	 * Constructs a new instance.
	 * @param toolbar The toolbar to add the item to.
	 * @param enumClass The enumeration class whose elements will be added to the drop-down list. The default value will be the first element of the enumeration.
	 */
	protected EnumMenuDropDownToolItem(ToolBar toolbar, int style, int index, Class<E> enumClass) {
		// Same setup again; index gives the item's position in the toolbar.
		super(toolbar, style, index);
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		List<E> values = getEnumConstants(enumClass);
		setActiveValue(values.get(0));
		actions = ImmutableList.copyOf(values.stream().map(value -> new EnumAction(value)).collect(Collectors.toList()));
	}

	/**
	 * Retrieves the constants of the enumeration.
	 * @param enumClass The enumeration whose constants need to be retrieved.
	 * @return The list of the constants.
	 */
	protected List<E> getEnumConstants(Class<E> enumClass) {
		// Subclasses may override this to restrict or reorder the constants; the first returned
		// value becomes the default, and the constructors call it before the subclass is fully
		// built.
		return ImmutableList.copyOf(enumClass.getEnumConstants());
	}

	/**
	 * Method called after the creation of the GUI.
	 */
	@Override
	protected void afterCreate() {
		// The button is refreshed once the widget exists, since the constructor may have run
		// before the image could be shown.
		updateButton();
	}

	/**
	 * Method called every time the control is clicked.
	 */
	@Override
	protected void handleClickEvent(Event e) {
		// A click on the button repeats the active value, which is the first constant until the
		// user picks another.
		perform(activeValue);
	}

	/**
	 * Method called when the menu is shown. It is responsible for filling the items of the menu.
	 * @param menuToFill The menu that is about to be shown.
	 */
	@Override
	protected void fillMenu(Menu menuToFill) {
		for(EnumAction action : actions) {
			ActionContributionItem item = new ActionContributionItem(action);
			// An index of -1 appends each item, so the menu follows the enum's order.
			item.fill(menuToFill, -1);
		}
	}

	/**
	 * Sets the active (aka current) value if this drop-down menu list.
	 * @param value A non-null value from the ones in the enumeration.
	 */
	protected final void setActiveValue(E value) {
		Preconditions.checkNotNull(value);
		this.activeValue = value;
		updateButton();
	}

	/**
	 * Updates the button.
	 */
	private void updateButton() {
		// The null check lets this method run safely even if no value has been set yet.
		if(activeValue != null) {
			setImage(getImage(activeValue));
			setToolTipText(getName(activeValue));
		}
	}

	/**
	 * The controller of this item.
	 */
	private final class EnumAction extends Action {

		/**
		 * The value of the certain action.
		 */
		private final E value;

		/**
		 * Constructs a new instance.
		 * @param value The value of the action.
		 */
		EnumAction(E value) {
			super(EnumMenuDropDownToolItem.this.getName(value), IAction.AS_PUSH_BUTTON);
			setImageDescriptor(EnumMenuDropDownToolItem.this.getImageDescriptor(value));
			this.value = value;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			// The chosen value becomes the button's default before it runs, so the button shows
			// the last choice.
			EnumMenuDropDownToolItem.this.setActiveValue(value);
			EnumMenuDropDownToolItem.this.perform(value);
		}
	}
}
