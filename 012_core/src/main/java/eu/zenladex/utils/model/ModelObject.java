package eu.zenladex.utils.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class of the model objects: keeps a {@link PropertyChangeSupport} and
 * fires java.beans property change events, so that listeners and data binding
 * (BeanProperties) can observe it. Events are not fired when old and new value
 * are equal.
 */
public class ModelObject implements IModelObject {

	/** Number of registered listeners per model class, for debugging leaks. */
	private static final Map<Class<?>, AtomicInteger> ACTIVE_LISTENERS = new ConcurrentHashMap<>();

	/**
	 * Transient, so a serialized subclass does not write its listeners.
	 */
	private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The count is measured before and after because a null listener, or removing one that is
		// not registered, changes nothing; this keeps the count from drifting.
		int before = changeSupport.getPropertyChangeListeners().length;
		changeSupport.addPropertyChangeListener(listener);
		count(changeSupport.getPropertyChangeListeners().length - before);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		int before = changeSupport.getPropertyChangeListeners().length;
		changeSupport.removePropertyChangeListener(listener);
		count(changeSupport.getPropertyChangeListeners().length - before);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		int before = changeSupport.getPropertyChangeListeners().length;
		changeSupport.addPropertyChangeListener(propertyName, listener);
		count(changeSupport.getPropertyChangeListeners().length - before);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		int before = changeSupport.getPropertyChangeListeners().length;
		changeSupport.removePropertyChangeListener(propertyName, listener);
		count(changeSupport.getPropertyChangeListeners().length - before);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// PropertyChangeSupport fires nothing when both values are non-null and equal; a null on
		// either side always fires.
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
		changeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
	}

	protected void firePropertyChange(PropertyChangeEvent event) {
		changeSupport.firePropertyChange(event);
	}

	private void count(int delta) {
		if (delta != 0) {
			// Counted per runtime class and shared by all its instances; ConcurrentHashMap and
			// AtomicInteger let several threads count at once.
			ACTIVE_LISTENERS.computeIfAbsent(getClass(), c -> new AtomicInteger()).addAndGet(delta);
		}
	}

	/**
	 * @return a text listing, for every model class with registered listeners,
	 *         how many listeners are registered on its instances (most first)
	 */
	public static String getAllActiveListeners() {
		StringBuilder sb = new StringBuilder("Active model listeners:");
		int total = 0;
		// Classes back at zero are skipped, and entries are sorted by the count read at that
		// moment, highest first.
		for (Map.Entry<Class<?>, AtomicInteger> e : ACTIVE_LISTENERS.entrySet().stream()
				.filter(e -> e.getValue().get() != 0)
				.sorted(Comparator.comparingInt((Map.Entry<Class<?>, AtomicInteger> e) -> e.getValue().get()).reversed())
				.toArray(Map.Entry[]::new)) {
			// The count is read again, so a count changed since sorting prints its new value.
			int n = e.getValue().get();
			total += n;
			sb.append('\n').append(n).append('\t').append(e.getKey().getName());
		}
		sb.append("\nTotal: ").append(total);
		return sb.toString();
	}
}
