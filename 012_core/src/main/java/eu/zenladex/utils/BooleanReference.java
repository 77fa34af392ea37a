package eu.zenladex.utils;

import eu.zenladex.utils.model.ModelObject;

/**
 * A mutable {@link IBooleanReference}; {@link #setValue(boolean)} fires a
 * <code>"value"</code> change when the value changes.
 */
public class BooleanReference extends ModelObject implements IBooleanReference {

	private volatile boolean value;

	public BooleanReference() {
		this(false);
	}

	public BooleanReference(boolean value) {
		this.value = value;
	}

	@Override
	public boolean getValue() {
		return value;
	}

	/** Same as {@link #getValue()}. */
	public boolean get() {
		return value;
	}

	public void setValue(boolean value) {
		boolean old;
		// Old and new value are swapped under the lock, so each concurrent setter reports the
		// value it replaced; listeners are called after the lock is released.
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
