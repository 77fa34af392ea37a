package eu.zenladex.utils;

import java.util.Objects;

import eu.zenladex.utils.model.ModelObject;

/**
 * A mutable {@link IObjectReference} that never holds <code>null</code>;
 * {@link #setValue(Object)} fires a <code>"value"</code> change when the new
 * value is not equal to the old one.
 */
public class ObjectReference<T> extends ModelObject implements IObjectReference<T> {

	private volatile T value;

	public ObjectReference(T value) {
		this.value = Objects.requireNonNull(value, "value");
	}

	@Override
	public T getValue() {
		return value;
	}

	/**
	 * @throws NullPointerException if <code>value</code> is <code>null</code>
	 */
	public void setValue(T value) {
		Objects.requireNonNull(value, "value");
		T old;
		// Swapping under the monitor gives each concurrent setter its own old value; the change is
		// fired after the monitor is released, so listeners run without holding it.
		synchronized (this) {
			old = this.value;
			this.value = value;
		}
		firePropertyChange("value", old, value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
