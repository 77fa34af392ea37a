package eu.zenladex.utils;

import eu.zenladex.utils.model.ModelObject;

/**
 * An observable mutable int; {@link #setValue(int)} fires a
 * <code>"value"</code> change when the value changes.
 */
public class IntReference extends ModelObject {

	private volatile int value;

	public IntReference() {
		this(0);
	}

	public IntReference(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		int old;
		// Swapped under the lock so each concurrent setter reports the value it replaced;
		// listeners run outside it.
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
