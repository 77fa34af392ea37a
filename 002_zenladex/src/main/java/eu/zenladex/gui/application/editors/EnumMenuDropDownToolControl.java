package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * A programmatically created drop-down menu list.
 */
public abstract class EnumMenuDropDownToolControl<E extends Enum<E>> extends MenuDropDownToolControl {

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
	 * @param value The default (aka active) value of the button.
	 */
	protected abstract void perform(E value);

	/**
	 * Constructs a new instance.
	 * @param enumClass The enumeration class.
	 */
	@SuppressWarnings("cast")
	protected EnumMenuDropDownToolControl(Class<E> enumClass) {
		// The enum must have at least one constant, because the first constant becomes the initial
		// active value.
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		List<E> values = getEnumConstants(enumClass);
		// The field is set directly because updateButton may not be called before the GUI exists;
		// afterCreateGui applies it later.
		activeValue = values.get(0);
		// One action is created per constant, in declaration order, which is also the order of the
		// menu items. getName and getImageDescriptor are called here, during construction of the
		// superclass's subclass, so they must not depend on subclass fields.
		actions = ImmutableList.copyOf(values.stream().map(value -> new EnumAction(value)).collect(Collectors.toList()));
	}

	/**
	 * Retrieves the constants of the enumeration.
	 * @param enumClass The enumeration whose constants need to be retrieved.
	 * @return The list of the constants.
	 */
	protected List<E> getEnumConstants(Class<E> enumClass) {
		return ImmutableList.copyOf(enumClass.getEnumConstants());
	}

	/**
	 * Method called every time the control is clicked.
	 */
	@Override
	protected void handleClickEvent(Event event) {
		// A click on the button repeats the last chosen value without opening the menu.
		perform(activeValue);
	}

	/**
	 * Method called after the creation of the GUI.
	 * @param context The context to use.
	 */
	@Override
	protected void afterCreateGui(IEclipseContext context) {
		updateButton();
	}

	/**
	 * Method called when the menu is shown. It is responsible for filling the items of the menu.
	 * @param menuToFill The menu that is about to be shown.
	 */
	@Override
	protected void fillMenu(Menu menuToFill) {
		for(EnumAction action : actions) {
			ActionContributionItem item = new ActionContributionItem(action);
			// An index of -1 appends each item, so the menu keeps the enum's order.
			item.fill(menuToFill, -1);
		}
	}

	/**
	 * Sets the active (aka current) value if this drop-down menu list.
	 * @param value A non-null value from the ones in the enumeration.
	 */
	protected final void setActiveValue(E value) {
		Preconditions.checkNotNull(value);
		// Changing the value updates only the button. It does not run the action; callers that
		// want that must call perform themselves.
		this.activeValue = value;
		updateButton();
	}

	/**
	 * Updates the button.
	 */
	private void updateButton() {
		setImage(getImage(activeValue));
		setTooltipText(getName(activeValue));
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
			super(EnumMenuDropDownToolControl.this.getName(value), IAction.AS_PUSH_BUTTON);
			setImageDescriptor(EnumMenuDropDownToolControl.this.getImageDescriptor(value));
			this.value = value;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			// Choosing a menu item first makes it the active value, so later clicks on the button
			// repeat it, and then runs it.
			EnumMenuDropDownToolControl.this.setActiveValue(value);
			EnumMenuDropDownToolControl.this.perform(value);
		}
	}
}
