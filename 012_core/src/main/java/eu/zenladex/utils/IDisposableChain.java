package eu.zenladex.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A disposable that owns other disposables: disposing the chain disposes every
 * element added to it, the last added first. Elements added to a chain that is
 * already disposed are disposed at once.
 */
public interface IDisposableChain extends IDisposable {

	/**
	 * Registers <code>d</code> to be disposed together with this chain.
	 *
	 * @return <code>d</code>
	 */
	<T extends IDisposable> T addElementToDispose(T d);

	/**
	 * Registers every element of <code>toDispose</code>.
	 *
	 * @return <code>toDispose</code>
	 */
	<T extends Iterable<? extends IDisposable>> T addElementsToDispose(T toDispose);

	/**
	 * Removes <code>d</code> from the chain without disposing it.
	 *
	 * @return <code>d</code>
	 */
	<T extends IDisposable> T removeElementToDispose(T d);

	/**
	 * Removes every element of <code>toDispose</code> from the chain without
	 * disposing them.
	 *
	 * @return <code>toDispose</code>
	 */
	<T extends Iterable<? extends IDisposable>> T removeElementsToDispose(T toDispose);

	/** @return <code>true</code> once {@link #dispose()} has been called */
	boolean isDisposed();

	/** @return a new empty chain */
	static IDisposableChain newInstance() {
		return new Impl();
	}

	/**
	 * Default implementation. Thread safe; an element is disposed at most once by
	 * the chain, and an error thrown by one element does not stop the others.
	 */
	class Impl implements IDisposableChain {

		private final List<IDisposable> elements = new ArrayList<>();
		private boolean disposed;

		@Override
		public <T extends IDisposable> T addElementToDispose(T d) {
			// A null element is reported with the caller's stack and not registered.
			if (d == null) {
				ErrorReport.reportWithStack("Null element added to a disposable chain");
				return d;
			}
			boolean disposeNow;
			// The flag is tested and the element added under one lock, so it cannot slip in after
			// dispose has taken its copy; disposing happens outside the lock.
			synchronized (this) {
				disposeNow = disposed;
				if (!disposed) {
					elements.add(d);
				}
			}
			if (disposeNow) {
				disposeElement(d);
			}
			return d;
		}

		@Override
		public <T extends Iterable<? extends IDisposable>> T addElementsToDispose(T toDispose) {
			for (IDisposable d : toDispose) {
				addElementToDispose(d);
			}
			return toDispose;
		}

		@Override
		public <T extends IDisposable> T removeElementToDispose(T d) {
			// Only one registration is removed; an object added twice stays registered once.
			synchronized (this) {
				// identity: the last registration of this very object
				for (int i = elements.size() - 1; i >= 0; i--) {
					if (elements.get(i) == d) {
						elements.remove(i);
						break;
					}
				}
			}
			return d;
		}

		@Override
		public <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(T toDispose) {
			// Compared by identity, so an equal but distinct element stays; every registration of
			// a listed one is removed.
			Set<IDisposable> remove = Collections.newSetFromMap(new IdentityHashMap<>());
			for (IDisposable d : toDispose) {
				remove.add(d);
			}
			synchronized (this) {
				elements.removeIf(remove::contains);
			}
			return toDispose;
		}

		@Override
		public synchronized boolean isDisposed() {
			return disposed;
		}

		@Override
		public void dispose() {
			List<IDisposable> toDispose;
			synchronized (this) {
				if (disposed) {
					return;
				}
				disposed = true;
				// Copied and cleared under the lock, then disposed outside it, so an element may
				// call back into the chain.
				toDispose = new ArrayList<>(elements);
				elements.clear();
			}
			for (int i = toDispose.size() - 1; i >= 0; i--) {
				disposeElement(toDispose.get(i));
			}
		}

		private static void disposeElement(IDisposable d) {
			try {
				d.dispose();
			} catch (Exception | LinkageError | AssertionError e) {
				ErrorReport.report(e);
			}
		}
	}
}
