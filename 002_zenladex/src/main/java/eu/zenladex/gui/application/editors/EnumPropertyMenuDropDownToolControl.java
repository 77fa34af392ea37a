/*
 * Offers a drop-down menu with one check-box action per enum constant, and keeps the checks, the
 * control's image and its tooltip in step with an enum-valued property of a model object. The
 * constructor builds the actions, and each action adds a property listener to the shared listener
 * list, tied to the disposal chain. afterCreateGui subscribes those listeners to the model object
 * only once the GUI exists. fillMenu appends the actions to the menu, and choosing one passes its
 * constant to the subclass's perform. dispose ends the subscriptions before the superclass tears
 * down.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;

public abstract class EnumPropertyMenuDropDownToolControl< E extends Enum<E>, M extends IModelObject> extends MenuDropDownToolControl
{
	/**
	 * One action per constant, in the order getEnumConstants returns them, built once so every
	 * fillMenu shows the same items.
	 */
	private final ImmutableList<EnumAction> actions;
	/**
	 * One listener manager per action, added by the EnumAction constructor; none is subscribed
	 * until afterCreateGui.
	 */
	private final Collection<IListenerManager> listeners = Lists.newArrayList();
	private final M modelObject;
	private final String propertyName;
	/**
	 * Receives the subscriptions made through subscribeSome, so disposing it ends all property
	 * listening at once.
	 */
	private final IDisposableChain chain = new IDisposableChain.Impl();
	
	protected EnumPropertyMenuDropDownToolControl(M modelObject, String propertyName, Class<E> enumClass)
	{
		Preconditions.checkNotNull(enumClass);
		Preconditions.checkArgument(enumClass.isEnum());
		this.modelObject = Preconditions.checkNotNull(modelObject);
		this.propertyName = Preconditions.checkNotNull(propertyName);
	
		// Overridable so a subclass can offer a subset or another order; it runs during
		// construction, so an override must not rely on subclass fields.
		List<E> values = getEnumConstants(enumClass);
        // Each EnumAction calls getName and getImageDescriptor, so these abstract methods also run
        // before any subclass constructor body.
        this.actions = ImmutableList.copyOf(values.stream().map(constant -> new EnumAction(constant)).collect(Collectors.toList()));
	}
	
	/**
	 * By default every constant in declaration order; an enum with A, B and C gives three items A,
	 * B, C.
	 */
	protected List<E> getEnumConstants(Class<E> enumClass) 
	{ return ImmutableList.copyOf(enumClass.getEnumConstants()); }
	
	protected abstract String getName(E value);
	protected abstract ImageDescriptor getImageDescriptor(E value);
	protected abstract Image getImage(E value);
	
	protected abstract void perform(E value);
	
	protected M getModelObject() { return this.modelObject;	}
	
	@Override
	protected void afterCreateGui(IEclipseContext context)
	{ for (IListenerManager listener : this.listeners) listener.subscribeAndSync(this.modelObject); }
	
	@Override
	protected void fillMenu(Menu menuToFill) 
	{
		for (EnumAction action : this.actions) 
		{
			ActionContributionItem item = new ActionContributionItem(action);
			// Index -1 appends, so the menu order matches the actions list.
			item.fill(menuToFill, -1);
		}
	}
	
	@Override
	protected void dispose(IEclipseContext context) 
	{
		this.chain.dispose();
		super.dispose(context);
	}
	
	/**
	 * Check-box action bound to one constant; its listener decides whether it is the checked item.
	 */
	private final class EnumAction extends Action
	{
		private final E value;
		
		EnumAction(E value) 
		{
            super(EnumPropertyMenuDropDownToolControl.this.getName(value), AS_CHECK_BOX);
            this.setImageDescriptor(EnumPropertyMenuDropDownToolControl.this.getImageDescriptor(value));
            this.value = value;
            EnumPropertyMenuDropDownToolControl.this.listeners.add(PropertyListeners.subscribeSome(new PropertyChangeListener() 
			{	
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					// Identity comparison suffices because enum constants are singletons. If the
					// property goes from A to B, action B is checked and sets image and tooltip to
					// B, while A and every other action, including on a null value, are unchecked.
					if (evt.getNewValue() == EnumAction.this.value)
					{
						setChecked(true);
						EnumPropertyMenuDropDownToolControl.this.setImage(EnumPropertyMenuDropDownToolControl.this.getImage(value));
						EnumPropertyMenuDropDownToolControl.this.setTooltipText(EnumPropertyMenuDropDownToolControl.this.getName(value));
					}
					else setChecked(false);
				}
			}, EnumPropertyMenuDropDownToolControl.this.chain, EnumPropertyMenuDropDownToolControl.this.propertyName));
        }
		
		@Override
		public void run() { perform(this.value); }
	}
}
