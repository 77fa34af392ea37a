package eu.zenladex.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of element added/removed notifications.
 */
public interface IElementObservable<T> {

	void addElementListener(IElementListener<T> listener);

	void removeElementListener(IElementListener<T> listener);

	/**
	 * Keeps a list of listeners and forwards every notification it receives to
	 * them, in registration order. A listener registered twice is called once.
	 */
	class Manager<T> implements IElementObservable<T>, IElementListener<T> {

		/**
		 * Notifications iterate over a snapshot, so listeners may add or remove listeners
		 * meanwhile; one removed during a notification still gets it.
		 */
		private final CopyOnWriteArrayList<IElementListener<T>> listeners = new CopyOnWriteArrayList<>();

		@Override
		public void addElementListener(IElementListener<T> listener) {
			// Duplicates are told apart by equals.
			listeners.addIfAbsent(listener);
		}

		@Override
		public void removeElementListener(IElementListener<T> listener) {
			listeners.remove(listener);
		}

		@Override
		public void elementAdded(T element) {
			for (IElementListener<T> l : listeners) {
				try {
					l.elementAdded(element);
				} catch (RuntimeException e) {
					ErrorReport.report(e);
				}
			}
		}

		@Override
		public void elementRemoved(T element) {
			for (IElementListener<T> l : listeners) {
				try {
					l.elementRemoved(element);
				} catch (RuntimeException e) {
					ErrorReport.report(e);
				}
			}
		}
	}
}
