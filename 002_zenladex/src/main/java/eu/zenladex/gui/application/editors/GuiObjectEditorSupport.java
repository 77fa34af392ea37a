/*
 * Keeps open editor parts in step with a changing set of model objects, matching each editor to
 * its object by a key property. One shared property listener watches that key on every tracked
 * object. When the key changes, it updates the open editor's persisted key, label and tooltip.
 * When the key becomes null, it closes the editor. The tracked set comes either from an
 * IElementObservable or from a collection property of a container, and objects that leave the set
 * have their editor closed. Editors are closed by running the close-editor command through the
 * handler service, and every subscription lives in the chain that dispose releases.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.IElementObservable;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class GuiObjectEditorSupport<T extends IGuiObject> implements IDisposable
{
	private final String editorId;
	private final String objectKeyProperty;
	/**
	 * Shared by all tracked objects; the element and container listeners subscribe and unsubscribe
	 * individual objects on it.
	 */
	private final IListenerManager objectKeyListener;
	private final EModelService modelService;
	private final ECommandService commandService;
	private final EHandlerService handlerService;
	private final IDisposableChain chain = IDisposableChain.newInstance();
	
	private GuiObjectEditorSupport(String editorId, String objectKeyProperty) throws ObjectNotFoundException
	{
		Preconditions.checkNotNull(editorId);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(objectKeyProperty));
		
		this.editorId = editorId;
		this.objectKeyProperty = objectKeyProperty;
		
		// The constructors pass on ObjectNotFoundException from these lookups.
		this.modelService = ApplicationContextUtil.getContextObject(EModelService.class);
		this.commandService = ApplicationContextUtil.getContextObject(ECommandService.class);
		this.handlerService = ApplicationContextUtil.getContextObject(EHandlerService.class);
		
		this.objectKeyListener = PropertyListeners.subscribeSome(new PropertyChangeListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void propertyChange(PropertyChangeEvent e)
			{
				T obj = (T) e.getSource();
				// Expects the key property to carry String values, because old and new values are
				// cast directly.
				String oldKey = (String) e.getOldValue();
				String newKey = (String) e.getNewValue();
				
				// A null key means the object can no longer be matched to an editor, so the editor
				// is closed under the old key; the object stays watched, since it may receive a key again.
				if (newKey == null) 
				{
					closeEditor(oldKey);
				}
				else getEditor(oldKey).ifPresent(editor -> 
				{
					editor.getPersistedState().put(ZenlaDexEditor.EDITOR_CONTENT_KEY, newKey);
					editor.setLabel(GuiObjectEditorSupport.this.getObjectName(obj));
					editor.setTooltip(GuiObjectEditorSupport.this.getObjectTooltip(obj));
				});
			}
		}, this.chain, objectKeyProperty);
	}
	
	public GuiObjectEditorSupport(String editorId, IElementObservable<T> elementObservable) throws ObjectNotFoundException
	{ this(editorId, elementObservable, "name"); }
	
	public GuiObjectEditorSupport(String editorId, IElementObservable<T> elementObservable, String objectKeyProperty) throws ObjectNotFoundException
	{
		this(editorId, objectKeyProperty);
		
		Preconditions.checkNotNull(elementObservable);
		
		// An identity set, so objects that are equal but distinct are each tracked; add returns
		// false on a repeated announcement, so an object is subscribed once.
		Set<T> subscribed = Sets.newIdentityHashSet();
		
		IElementListener<T> listener = new IElementListener<T>()
		{
			@Override
			public void elementAdded(T elem)
			{ 
				if (subscribed.add(elem))
					objectKeyListener.subscribe(elem);
			}
			
			@Override
			public void elementRemoved(T elem)
			{
				String objectKey = getObjectKey(elem);
				if (objectKey != null) 
				{
					closeEditor(elem);
					
					objectKeyListener.unsubscribe(elem);
					subscribed.remove(elem);
				}
			}
		};
		
		elementObservable.addElementListener(listener);
		
		// Disposal detaches from the observable and forgets the tracked objects.
		this.chain.addElementToDispose(() ->
		{
			elementObservable.removeElementListener(listener);
			subscribed.clear();
		});
	}

	public GuiObjectEditorSupport(String editorId, Class<T> objectClass, IModelObject container, String containerObjectsProperty) throws ObjectNotFoundException
	{ this(editorId, objectClass, container, containerObjectsProperty, "name"); }
	
	public GuiObjectEditorSupport(String editorId, Class<T> objectClass, IModelObject container, String containerObjectsProperty, String objectKeyProperty) throws ObjectNotFoundException
	{
		this(editorId, objectKeyProperty);
		
		Preconditions.checkNotNull(objectClass);
		Preconditions.checkNotNull(container);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(containerObjectsProperty));
		
		// subscribeAndSync is applied to the container, and its subscription is added to the
		// chain.
		PropertyListeners.subscribeSome(e ->
		{
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();
			
			// Null counts as empty, and only instances of objectClass are kept; other elements are
			// ignored.
			ImmutableSet<T> oldObjects = oldValue == null ? ImmutableSet.of() : ImmutableSet.copyOf(Iterables.filter((Iterable<?>) oldValue, objectClass));
			ImmutableSet<T> newObjects = newValue == null ? ImmutableSet.of() : ImmutableSet.copyOf(Iterables.filter((Iterable<?>) newValue, objectClass));
			
			// Old [a, b] and new [b, c] give removed {a} and added {c}, so b stays subscribed and
			// its editor untouched.
			Set<T> removed = Sets.difference(oldObjects, newObjects);
			removed.forEach(obj ->
			{
				String objectKey = getObjectKey(obj);
				
				if (objectKey != null)
				{
					this.closeEditor(obj);
					
					this.objectKeyListener.unsubscribe(obj);
				}
			});
			
			Set<T> added = Sets.difference(newObjects, oldObjects);
			added.forEach(obj -> this.objectKeyListener.subscribe(obj));
			
		}, this.chain, containerObjectsProperty).subscribeAndSync(container);
	}
	
	public final void closeEditor(T obj)
	{
		Preconditions.checkNotNull(obj);
		
		// An object whose key is null closes nothing.
		closeEditor(getObjectKey(obj));
	}
	
	protected String getObjectName(T obj) { return Strings.nullToEmpty(getObjectKey(obj)); }
	
	protected String getObjectTooltip(T obj) { return getObjectName(obj); }
	
	@Override
	public final void dispose() { this.chain.dispose(); }
	
	private String getObjectKey(T obj) 
	{ 
		Object keyVal = obj.getPropertyValue(this.objectKeyProperty); 
		return keyVal != null ? keyVal.toString() : null;
	}
	
	private Optional<MPart> getEditor(String objectKey)
	{
		// A null key gives an empty Optional without searching.
		return Optional.ofNullable(objectKey).map(key -> EditorUtils.findEditorPart(this.editorId, key, this.modelService, false));
	}
	
	private void closeEditor(String objectKey)
	{
		if (objectKey == null) return;
		
		// The handler receives the editor id and the content key and identifies the part to close
		// from them.
		ParameterizedCommand cmd = this.commandService.createCommand(
				"eu.zenladex.gui.command.closeeditor", 
				ImmutableMap.of(
						"eu.zenladex.gui.commandparameter.closeeditor.editorid", this.editorId, 
						"eu.zenladex.gui.commandparameter.closeeditor.editorcontent", objectKey));
		
		this.handlerService.executeHandler(cmd);
	}
}
