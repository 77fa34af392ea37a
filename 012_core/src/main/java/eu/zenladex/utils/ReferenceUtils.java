package eu.zenladex.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

/**
 * Builds references derived from other references and kept up to date.
 */
public final class ReferenceUtils {

	private ReferenceUtils() {
	}

	/**
	 * @return a reference holding the set of the value of <code>ref</code>: one
	 *         element, or none while the value is <code>null</code>. It follows
	 *         <code>ref</code> for as long as <code>ref</code> lives.
	 */
	public static <T> IObjectReference<ImmutableSet<T>> toSetReference(IObjectReference<? extends T> ref) {
		ObjectReference<ImmutableSet<T>> result = new ObjectReference<>(toSet(ref.getValue()));
		// Each "value" event recomputes the set from ref.getValue() and does not use the value
		// carried by the event.
		PropertyListeners.subscribeSomeND(e -> result.setValue(toSet(ref.getValue())), "value").subscribe(ref);
		return result;
	}

	private static <T> ImmutableSet<T> toSet(T value) {
		return value == null ? ImmutableSet.of() : ImmutableSet.of(value);
	}

	/**
	 * @return a reference holding the union of the sets of <code>refs</code>,
	 *         updated when any of them changes until <code>chain</code> is
	 *         disposed
	 */
	public static <T> IObjectReference<ImmutableSet<T>> merge(IDisposableChain chain,
			Iterable<? extends IObjectReference<? extends ImmutableSet<? extends T>>> refs) {
		// Copied once, so the listener and the initial union see the same sources even if the
		// caller's Iterable changes later.
		ImmutableList<IObjectReference<? extends ImmutableSet<? extends T>>> sources = ImmutableList.copyOf(refs);
		ObjectReference<ImmutableSet<T>> result = new ObjectReference<>(union(sources));
		// One listener serves every source and rebuilds the whole union on any change; its
		// subscriptions end with chain.
		IListenerManager listener = PropertyListeners.subscribeSome(e -> result.setValue(union(sources)), chain, "value");
		for (IObjectReference<? extends ImmutableSet<? extends T>> r : sources) {
			listener.subscribe(r);
		}
		return result;
	}

	private static <T> ImmutableSet<T> union(Iterable<? extends IObjectReference<? extends ImmutableSet<? extends T>>> refs) {
		ImmutableSet.Builder<T> b = ImmutableSet.builder();
		// An element found in several sets appears once, in the position of the first source
		// holding it.
		for (IObjectReference<? extends ImmutableSet<? extends T>> r : refs) {
			ImmutableSet<? extends T> v = r.getValue();
			// A null set adds nothing, like an empty one.
			if (v != null) {
				b.addAll(v);
			}
		}
		return b.build();
	}
}
