package eu.zenladex.utils;

import java.util.Optional;

/**
 * An {@link IObjectReference} whose value may be <code>null</code>.
 */
public interface IObjectReferenceNullable<T> extends IObjectReference<T> {

	/** @return the value, empty when it is <code>null</code> */
	default Optional<T> getOptional() {
		// A null value gives Optional.empty() instead of throwing.
		return Optional.ofNullable(getValue());
	}
}
