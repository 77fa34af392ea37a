package eu.zenladex.utils;

/**
 * Listener told when elements are added to or removed from an
 * {@link IElementObservable}.
 */
public interface IElementListener<T> {

	/**
	 * Manager reports a RuntimeException thrown here and still calls the next listener.
	 */
	void elementAdded(T element);

	void elementRemoved(T element);
}
