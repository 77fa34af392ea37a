/*
 * Holds one name and value pair of a command, and compares, hashes and prints array values by
 * their contents so that two commands holding equal arrays are equal.
 */
package eu.zenladex.utils.serialize;

import java.util.Arrays;
import java.util.Objects;

/**
 * Plain immutable {@link IProperty}; equal to another property with the same name and an equal
 * value (arrays compared by content).
 */
final class Property<T> implements IProperty<T> {

	private final String name;
	private final T value;

	Property(String name, T value) {
		// The name is required because equals and hashCode call methods on it; the value may be
		// null.
		this.name = Objects.requireNonNull(name, "name");
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof IProperty)) return false;
		IProperty<?> other = (IProperty<?>) obj;
		// deepEquals compares arrays, including nested ones, element by element, and treats two
		// null values as equal.
		return name.equals(other.getName()) && Objects.deepEquals(value, other.getValue());
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + Arrays.deepHashCode(new Object[] { value });
	}

	@Override
	public String toString() {
		// Wrapping the value makes arrays of any element type print their contents: an int[] of 1
		// and 2 shows as name=[[1, 2]], the outer brackets coming from the wrapper.
		final Object shown = value != null && value.getClass().isArray() ? Arrays.deepToString(new Object[] { value }) : value;
		return name + "=" + shown;
	}
}
