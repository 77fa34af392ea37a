/*
 * Works like the drop-down control variant, but as a tool item placed on a given ToolBar. Each of
 * the three constructors passes its toolbar arguments to the superclass, checks the arguments,
 * builds one check-box action per enum constant and subscribes every action's listener to the
 * model object at once. The actions fill the drop-down menu, and selecting one calls perform with
 * its constant. A property change checks the matching action, sets the item's image and tooltip
 * from that constant, and unchecks all the others.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public abstract class EnumPropertyMenuDropDownToolItem<E extends Enum<E>, M extends IModelObject> extends MenuDropDownToolItem
{
	/**
	 * Fixed at construction in getEnumConstants order, shared by every fillMenu call.
	 */
	private final ImmutableList<EnumAction> actions;
	/**
	 * Filled by the EnumAction constructors while the actions list is being built, then subscribed
	 * in the same constructor.
	 */
	private final Collection<IListenerManager> listeners = Lists.newArrayList();
	private final M modelObject;
	private final String propertyName;
	
	protected EnumPropertyMenuDropDownToolItem(ToolBar toolbar, M modelObject, String propertyName, Class<E> enumClass)
	{
		// The superclass creates the tool item on the toolbar before any action exists.
		super(toolbar);
		
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		this.modelObject = Preconditions.checkNotNull(modelObject);
		this.propertyName = Preconditions.checkNotNull(propertyName);
	
		// getEnumConstants and, through EnumAction, getName and getImageDescriptor run before
		// subclass fields are assigned.
		List<E> values = getEnumConstants(enumClass);
        this.actions = ImmutableList.copyOf(values.stream().map(constant -> new EnumAction(constant)).collect(Collectors.toList()));
        
        // Subscribing here, still inside construction, means any callback into getImage or getName
        // reaches subclass code before its constructor body has run.
        for (IListenerManager listener : this.listeners) listener.subscribeAndSync(modelObject);
	}
	
	/**
	 * Same as the first constructor, with a style passed to the superclass.
	 */
	protected EnumPropertyMenuDropDownToolItem(ToolBar toolbar, int style, M modelObject, String propertyName, Class<E> enumClass)
	{
		super(toolbar, style);
		
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		this.modelObject = Preconditions.checkNotNull(modelObject);
		this.propertyName = Preconditions.checkNotNull(propertyName);
	
		List<E> values = getEnumConstants(enumClass);
        this.actions = ImmutableList.copyOf(values.stream().map(constant -> new EnumAction(constant)).collect(Collectors.toList()));
        
        for (IListenerManager listener : this.listeners) listener.subscribeAndSync(modelObject);
	}
	
	/**
	 * Same again, with a style and a toolbar position passed to the superclass.
	 */
	protected EnumPropertyMenuDropDownToolItem(ToolBar toolbar, int style, int index, M modelObject, String propertyName, Class<E> enumClass)
	{
		super(toolbar, style, index);
		
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		this.modelObject = Preconditions.checkNotNull(modelObject);
		this.propertyName = Preconditions.checkNotNull(propertyName);
	
		List<E> values = getEnumConstants(enumClass);
        this.actions = ImmutableList.copyOf(values.stream().map(constant -> new EnumAction(constant)).collect(Collectors.toList()));
        
        for (IListenerManager listener : this.listeners) listener.subscribeAndSync(modelObject);
	}
	
	/**
	 * Default lists all constants in declaration order; override to restrict or reorder the menu.
	 */
	protected List<E> getEnumConstants(Class<E> enumClass) 
	{ return ImmutableList.copyOf(enumClass.getEnumConstants()); }
	
	protected abstract String getName(E value);
	protected abstract ImageDescriptor getImageDescriptor(E value);
	protected abstract Image getImage(E value);
	
	protected abstract void perform(E value);
	
	protected M getModelObject() { return this.modelObject;	}
	
	@Override
	protected void fillMenu(Menu menuToFill)
	{
		for (EnumAction action : this.actions)
		{
			ActionContributionItem item = new ActionContributionItem(action);
			// Index -1 appends, keeping menu order equal to the actions order.
			item.fill(menuToFill, -1);
		}
	}
	
	private final class EnumAction extends Action
	{
		private final E value;
		
		EnumAction(E value) 
		{
            // AS_CHECK_BOX lets the item show the checked state set by the listener.
            super(EnumPropertyMenuDropDownToolItem.this.getName(value), AS_CHECK_BOX);
            this.setImageDescriptor(EnumPropertyMenuDropDownToolItem.this.getImageDescriptor(value));
            this.value = value;
            EnumPropertyMenuDropDownToolItem.this.listeners.add(PropertyListeners.subscribeSome(new PropertyChangeListener() 
			{	
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					// Enum constants are singletons, so == picks the one matching action; any
					// other new value, null included, unchecks this one.
					if (evt.getNewValue() == EnumAction.this.value)
					{
						EnumAction.this.setChecked(true);
						EnumPropertyMenuDropDownToolItem.this.setImage(EnumPropertyMenuDropDownToolItem.this.getImage(value));
						EnumPropertyMenuDropDownToolItem.this.setToolTipText(EnumPropertyMenuDropDownToolItem.this.getName(value));
					}
					else EnumAction.this.setChecked(false);
				}
			}, EnumPropertyMenuDropDownToolItem.this.chain, EnumPropertyMenuDropDownToolItem.this.propertyName));
        }
		
		@Override
		public void run() { perform(this.value); }
	}
}
