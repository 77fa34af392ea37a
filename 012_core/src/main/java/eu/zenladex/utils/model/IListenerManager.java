package eu.zenladex.utils.model;

/**
 * Attaches one listener to any number of model objects and detaches it again.
 * Obtained from {@link PropertyListeners}.
 */
public interface IListenerManager {

	/** Starts listening to each of <code>objects</code>. */
	void subscribe(IModelObject... objects);

	/**
	 * Like {@link #subscribe(IModelObject...)}, then calls the listener once per
	 * listened property with the current value as new value (old value
	 * <code>null</code>), so the listener sees the present state.
	 */
	void subscribeAndSync(IModelObject... objects);

	/** Stops listening to each of <code>objects</code>. */
	void unsubscribe(IModelObject... objects);

	/** Starts listening to each of <code>objects</code>. */
	default void subscribe(Iterable<? extends IModelObject> objects) {
		// Each element goes to the varargs method on its own, so a null element is handled there
		// like any other.
		for (IModelObject o : objects) {
			subscribe(o);
		}
	}

	/** Stops listening to each of <code>objects</code>. */
	default void unsubscribe(Iterable<? extends IModelObject> objects) {
		// Uses the same one-by-one delegation as subscribe(Iterable).
		for (IModelObject o : objects) {
			unsubscribe(o);
		}
	}
}
