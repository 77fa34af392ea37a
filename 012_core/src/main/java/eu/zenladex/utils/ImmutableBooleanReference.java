/*
 * Gives two shared constant booleans for wherever an IBooleanReference is expected; as the
 * constructor is private, TRUE and FALSE are the only instances, so they can be compared by
 * identity.
 */
package eu.zenladex.utils;

import java.beans.PropertyChangeListener;

/**
 * A constant {@link IBooleanReference}: it never changes, so listeners are
 * not kept.
 */
public final class ImmutableBooleanReference implements IBooleanReference {

	public static final ImmutableBooleanReference TRUE = new ImmutableBooleanReference(true);
	public static final ImmutableBooleanReference FALSE = new ImmutableBooleanReference(false);

	private final boolean value;

	/**
	 * Private so that no third instance can exist besides the two constants.
	 */
	private ImmutableBooleanReference(boolean value) {
		this.value = value;
	}

	@Override
	public boolean getValue() {
		return value;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// never fires
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// never fires
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// never fires
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// never fires
	}

	/**
	 * Prints "true" or "false", the same text BooleanReference gives.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
