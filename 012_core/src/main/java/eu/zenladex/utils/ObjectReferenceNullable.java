package eu.zenladex.utils;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import eu.zenladex.utils.model.ModelObject;

/**
 * A mutable {@link IObjectReferenceNullable}, empty (<code>null</code>) by
 * default; {@link #setValue(Object)} fires a <code>"value"</code> change when
 * the value changes.
 */
public class ObjectReferenceNullable<T> extends ModelObject implements IObjectReferenceNullable<T> {

	private volatile T value;

	public ObjectReferenceNullable() {
		this(null);
	}

	public ObjectReferenceNullable(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		T old;
		// As in ObjectReference, old and new values are swapped under the monitor, and the change
		// is fired outside it.
		synchronized (this) {
			old = this.value;
			this.value = value;
		}
		firePropertyChange("value", old, value);
	}

	@Override
	public Optional<T> getOptional() {
		return Optional.ofNullable(value);
	}

	public boolean isPresent() {
		return value != null;
	}

	/** @return the value, or <code>other</code> when it is <code>null</code> */
	public T getOrElse(T other) {
		// The volatile field is read once, so the null check and the returned value agree even
		// while another thread sets it.
		T v = value;
		return v != null ? v : other;
	}

	/** Calls <code>action</code> with the value if it is not <code>null</code>. */
	public void ifPresent(Consumer<? super T> action) {
		T v = value;
		if (v != null) {
			action.accept(v);
		}
	}

	/** @return a stream of the value, empty when it is <code>null</code> */
	public Stream<T> stream() {
		// Same single read as in getOrElse.
		T v = value;
		return v == null ? Stream.empty() : Stream.of(v);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
