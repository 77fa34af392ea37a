package eu.zenladex.utils;

import eu.zenladex.utils.model.ModelObject;

/**
 * An observable mutable double; {@link #setValue(double)} fires a
 * <code>"value"</code> change when the value changes.
 */
public class DoubleReference extends ModelObject {

	private volatile double value;

	public DoubleReference() {
		this(0);
	}

	public DoubleReference(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		double old;
		// Swapped under the lock so each concurrent setter reports the value it replaced;
		// listeners are called outside the lock.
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
