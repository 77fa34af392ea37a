/*
 * Builds managers that attach one PropertyChangeListener to many model objects and can take it off
 * them again. A Manager records each object it subscribes, compared by identity. It registers the
 * listener either for the whole object or once per named property, and unsubscribe and dispose
 * remove it the same way. The chained factories hand the manager to an IDisposableChain, so
 * disposing the chain runs dispose, after which new subscriptions are refused.
 */
package eu.zenladex.utils.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

/**
 * Factory of {@link IListenerManager}s. <code>subscribeSome</code> listens to
 * the named properties only, <code>subscribeAll</code> to every property.
 * The manager is added to the given chain: when the chain is disposed the
 * listener is removed from every object it was subscribed to. The
 * <code>ND</code> ("no dispose") variants take no chain; their subscriptions
 * last until {@link IListenerManager#unsubscribe(IModelObject...)}.
 */
public final class PropertyListeners {

	private PropertyListeners() {
	}

	public static IListenerManager subscribeSome(PropertyChangeListener listener, IDisposableChain chain, String... properties) {
		return chain.addElementToDispose(new Manager(listener, properties));
	}

	public static IListenerManager subscribeSomeND(PropertyChangeListener listener, String... properties) {
		return new Manager(listener, properties);
	}

	public static IListenerManager subscribeAll(PropertyChangeListener listener, IDisposableChain chain) {
		return chain.addElementToDispose(new Manager(listener, null));
	}

	public static IListenerManager subscribeAllND(PropertyChangeListener listener) {
		return new Manager(listener, null);
	}

	/**
	 * The subscribed list and the disposed flag are guarded by the manager's monitor, while the
	 * add and remove calls on the model objects are made outside it.
	 */
	private static final class Manager implements IListenerManager, IDisposable {

		private final PropertyChangeListener listener;
		/** <code>null</code>: every property */
		private final String[] properties;
		private final List<IModelObject> subscribed = new ArrayList<>();
		private boolean disposed;

		Manager(PropertyChangeListener listener, String[] properties) {
			if (listener == null) {
				throw new NullPointerException("listener");
			}
			this.listener = listener;
			// Copied so that a later change to the caller's array cannot make detach remove a
			// different set of properties than add registered.
			this.properties = properties == null ? null : properties.clone();
		}

		@Override
		public void subscribe(IModelObject... objects) {
			for (IModelObject o : objects) {
				add(o);
			}
		}

		@Override
		public void subscribeAndSync(IModelObject... objects) {
			for (IModelObject o : objects) {
				// add also reports true for an object that was already subscribed, so such an
				// object is synced again without a second registration.
				if (add(o)) {
					sync(o);
				}
			}
		}

		@Override
		public void unsubscribe(IModelObject... objects) {
			for (IModelObject o : objects) {
				boolean removed = false;
				synchronized (this) {
					for (int i = 0; i < subscribed.size(); i++) {
						if (subscribed.get(i) == o) {
							subscribed.remove(i);
							removed = true;
							break;
						}
					}
				}
				if (removed) {
					detach(o);
				}
			}
		}

		@Override
		public void dispose() {
			List<IModelObject> objects;
			synchronized (this) {
				// The flag, the snapshot and the clear happen under one lock, so a concurrent add
				// either lands in the snapshot and is detached below or sees disposed and
				// registers nothing.
				disposed = true;
				objects = new ArrayList<>(subscribed);
				subscribed.clear();
			}
			for (IModelObject o : objects) {
				detach(o);
			}
		}

		/** @return <code>false</code> if not subscribed (disposed or already subscribed) */
		private boolean add(IModelObject o) {
			if (o == null) {
				// A null object is reported and skipped, not thrown, so the rest of a subscribe
				// call still proceeds.
				ErrorReport.reportWithStack("Subscribing a listener to a null object");
				return false;
			}
			synchronized (this) {
				if (disposed) {
					return false;
				}
				for (IModelObject s : subscribed) {
					if (s == o) {
						return true;
					}
				}
				subscribed.add(o);
			}
			if (properties == null) {
				o.addPropertyChangeListener(listener);
			} else {
				for (String p : properties) {
					o.addPropertyChangeListener(p, listener);
				}
			}
			return true;
		}

		private void detach(IModelObject o) {
			if (properties == null) {
				o.removePropertyChangeListener(listener);
			} else {
				for (String p : properties) {
					o.removePropertyChangeListener(p, listener);
				}
			}
		}

		private void sync(IModelObject o) {
			if (properties == null) {
				// With no property filter one event with a null property name is sent; otherwise
				// each property gets an event with a null old value and a new value read through
				// ModelObjectAnalyzer.getValue.
				listener.propertyChange(new PropertyChangeEvent(o, null, null, null));
				return;
			}
			for (String p : properties) {
				listener.propertyChange(new PropertyChangeEvent(o, p, null, ModelObjectAnalyzer.getValue(o, p)));
			}
		}
	}
}
