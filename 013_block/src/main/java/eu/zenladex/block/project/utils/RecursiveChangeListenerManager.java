package eu.zenladex.block.project.utils;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.serialize.ISerializableGroup;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an action whenever a subscribed model object, or any model object it holds, changes.
 * <p>
 * Subscribing an object listens to all its properties and, recursively, to the model objects found
 * in its readable bean properties (directly, in collections or in arrays). When a property changes,
 * the model objects of its old value are no longer listened to and those of its new value are, then
 * the action runs. Model objects saved on their own ({@link ISerializableGroup}, such as a table
 * referenced by a chart) are not followed. Changes of the "dirty" property are not changes of the
 * content and do not run the action (so an action that marks its owner dirty is not triggered again
 * when the owner is saved).
 * <p>
 * An object reached several times is listened to once; it stops being listened to when no
 * subscribed object reaches it any more (objects that hold each other in a cycle stay listened to
 * until {@link #dispose()}).
 */
public class RecursiveChangeListenerManager implements IListenerManager, IDisposable {

	/**
	 * Both the name of the events ignored and the bean property skipped when reading children.
	 */
	private static final String DIRTY_PROPERTY = "dirty";

	private final Runnable action;
	private final String name;

	/** How many times each listened object is reached (as a root or as a child). */
	private final Map<IModelObject, Integer> counts = new IdentityHashMap<>();

	/** The children each listened object was found to hold when it was reached. */
	private final Map<IModelObject, Map<String, List<IModelObject>>> children = new IdentityHashMap<>();

	/**
	 * One listener instance for every object, so removePropertyChangeListener finds the one that
	 * was added.
	 */
	private final PropertyChangeListener listener = this::propertyChange;

	/**
	 * @param action
	 *          runs on every change
	 * @param name
	 *          describes the manager in error reports
	 */
	public RecursiveChangeListenerManager(Runnable action, String name) {
		this.action = Preconditions.checkNotNull(action);
		this.name = name;
	}

	@Override
	public void subscribe(IModelObject... objects) {
		// Each subscribe adds one to the count: an object subscribed twice needs two unsubscribes.
		for (final IModelObject o : objects) {
			if (o == null) {
				// A null is reported and skipped; the other objects are still subscribed.
				ErrorReport.reportWithStack(name + ": subscribing a null object");
				continue;
			}
			synchronized (this) {
				attach(o);
			}
		}
	}

	@Override
	public void subscribeAndSync(IModelObject... objects) {
		subscribe(objects);
		// The action runs once, however many objects were given, even if all were null.
		action.run();
	}

	@Override
	public void unsubscribe(IModelObject... objects) {
		for (final IModelObject o : objects) {
			if (o == null) {
				continue;
			}
			synchronized (this) {
				if (counts.containsKey(o)) {
					detach(o);
				}
			}
		}
	}

	/**
	 * Stops listening to every object.
	 */
	@Override
	public void dispose() {
		synchronized (this) {
			for (final IModelObject o : counts.keySet()) {
				o.removePropertyChangeListener(listener);
			}
			counts.clear();
			children.clear();
		}
	}

	private void propertyChange(PropertyChangeEvent e) {
		// Checked before taking the lock.
		if (DIRTY_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		final Object source = e.getSource();
		synchronized (this) {
			// Events from an object no longer listened to change nothing, but the action still
			// runs below.
			if (source instanceof IModelObject && counts.containsKey(source)) {
				final Map<String, List<IModelObject>> sourceChildren = children.get(source);
				final String property = e.getPropertyName();
				// A null property name stands for any or all properties in java.beans events.
				if (property == null) {
					// any property may have changed: look at all of them again
					for (final List<IModelObject> old : sourceChildren.values()) {
						old.forEach(this::detach);
					}
					sourceChildren.clear();
					sourceChildren.putAll(readChildren((IModelObject) source));
					for (final List<IModelObject> added : sourceChildren.values()) {
						added.forEach(this::attach);
					}
				} else {
					// The new children come from the event's new value, not from the getter.
					final List<IModelObject> old = sourceChildren.remove(property);
					if (old != null) {
						old.forEach(this::detach);
					}
					final List<IModelObject> added = new ArrayList<>();
					collect(e.getNewValue(), added);
					// Empty lists are not stored, as in readChildren.
					if (!added.isEmpty()) {
						sourceChildren.put(property, added);
						added.forEach(this::attach);
					}
				}
			}
		}
		action.run();
	}

	private void attach(IModelObject o) {
		final Integer count = counts.get(o);
		// A child held by two parents has count 2; when one parent drops it, the count is 1 and it
		// is still listened to.
		counts.put(o, count == null ? 1 : count + 1);
		// Only the first reach adds the listener and reads the children; a later reach just
		// counts, which ends the walk on cycles.
		if (count == null) {
			o.addPropertyChangeListener(listener);
			final Map<String, List<IModelObject>> found = readChildren(o);
			children.put(o, found);
			for (final List<IModelObject> list : found.values()) {
				list.forEach(this::attach);
			}
		}
	}

	private void detach(IModelObject o) {
		final Integer count = counts.get(o);
		if (count == null) {
			return;
		}
		if (count > 1) {
			counts.put(o, count - 1);
			return;
		}
		counts.remove(o);
		o.removePropertyChangeListener(listener);
		// Removed on the last detach, so a later attach reads the children again.
		final Map<String, List<IModelObject>> found = children.remove(o);
		if (found != null) {
			for (final List<IModelObject> list : found.values()) {
				list.forEach(this::detach);
			}
		}
	}

	/**
	 * @return for each readable bean property of <code>o</code>, the model objects of its value
	 */
	private Map<String, List<IModelObject>> readChildren(IModelObject o) {
		final Map<String, List<IModelObject>> found = new HashMap<>();
		final BeanInfo info;
		try {
			// Stopping at Object keeps getClass out of the properties.
			info = Introspector.getBeanInfo(o.getClass(), Object.class);
		} catch (final IntrospectionException e) {
			ErrorReport.report(name + ": cannot inspect " + o.getClass().getName(), e);
			return found;
		}
		for (final PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
			final Method getter = descriptor.getReadMethod();
			if (getter == null || getter.getParameterCount() != 0 || Modifier.isStatic(getter.getModifiers())
					|| DIRTY_PROPERTY.equals(descriptor.getName()) || !mayHoldModelObjects(getter.getReturnType())) {
				continue;
			}
			final Object value;
			try {
				// A public getter of a non-public class throws IllegalAccessException unless made
				// accessible.
				if (!Modifier.isPublic(getter.getDeclaringClass().getModifiers())) {
					getter.setAccessible(true);
				}
				value = getter.invoke(o);
			} catch (final Exception | LinkageError e) {
				// a property that cannot be read holds nothing to listen to
				continue;
			}
			final List<IModelObject> list = new ArrayList<>();
			collect(value, list);
			// An object returning itself is not counted as its own child.
			list.removeIf(child -> child == o);
			if (!list.isEmpty()) {
				found.put(descriptor.getName(), list);
			}
		}
		return found;
	}

	/**
	 * @return false for the types whose values are never model objects nor hold any (primitives,
	 *         strings and the other final classes), so that their getters are not called: some
	 *         report an error while their object is not set up yet
	 */
	private static boolean mayHoldModelObjects(Class<?> type) {
		if (type.isArray()) {
			// Arrays of primitives hold no objects; any array of references is read, String[]
			// included.
			return !type.getComponentType().isPrimitive();
		}
		// String and Integer are final, so their getters are skipped; a final model class is still
		// read; an interface such as List is not final, so it is read.
		return !type.isPrimitive() && (!Modifier.isFinal(type.getModifiers()) || IModelObject.class.isAssignableFrom(type));
	}

	private static void collect(Object value, List<IModelObject> into) {
		// One level only: collections inside collections are not followed, and maps, not being
		// collections, are not looked into.
		if (value instanceof Collection) {
			for (final Object element : (Collection<?>) value) {
				collectOne(element, into);
			}
		} else if (value instanceof Object[]) {
			for (final Object element : (Object[]) value) {
				collectOne(element, into);
			}
		} else {
			collectOne(value, into);
		}
	}

	private static void collectOne(Object value, List<IModelObject> into) {
		// an object saved on its own (a table held by a chart) is not content of its holder
		if (value instanceof IModelObject && !(value instanceof ISerializableGroup)) {
			into.add((IModelObject) value);
		}
	}
}
