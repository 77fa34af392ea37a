package eu.zenladex.utils;

/**
 * A non-reentrant lock used to break update cycles (a model change updating a
 * widget whose listener would update the model again). Held through an
 * {@link AutoCloseable}, to be used in try-with-resources.
 */
public class SimpleLock {

	/**
	 * Guarded by this monitor; null while the lock is free.
	 */
	private Thread owner;

	/**
	 * Takes the lock.
	 *
	 * @return the handle that releases it
	 * @throws IllegalStateException if the lock is already held
	 */
	public synchronized AutoCloseable getLock() {
		// Fails at once instead of waiting, even when the current thread is the owner.
		if (owner != null) {
			throw new IllegalStateException("Lock already held by " + owner.getName());
		}
		owner = Thread.currentThread();
		return this::release;
	}

	/**
	 * Waits until the lock is free, then takes it.
	 *
	 * @return the handle that releases it
	 * @throws InterruptedException  if interrupted while waiting
	 * @throws IllegalStateException if the current thread already holds it
	 */
	public synchronized AutoCloseable waitForLock() throws InterruptedException {
		// Checked before waiting, because the owner waiting for itself would never be woken.
		if (owner == Thread.currentThread()) {
			throw new IllegalStateException("Lock already held by this thread");
		}
		while (owner != null) {
			wait();
		}
		owner = Thread.currentThread();
		return this::release;
	}

	/** @return <code>true</code> if some thread holds the lock */
	public synchronized boolean isLocked() {
		return owner != null;
	}

	/**
	 * Runs <code>action</code> holding the lock: waits for it if another thread
	 * holds it; if the current thread already holds it the action just runs.
	 */
	public void executeWithLock(Runnable action) {
		boolean acquired = false;
		synchronized (this) {
			if (owner != Thread.currentThread()) {
				// Interrupts are held back while waiting and restored once the lock is taken,
				// since this method declares no InterruptedException.
				boolean interrupted = false;
				while (owner != null) {
					try {
						wait();
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
				owner = Thread.currentThread();
				acquired = true;
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		}
		try {
			action.run();
		} finally {
			if (acquired) {
				release();
			}
		}
	}

	private synchronized void release() {
		// Only the owner can release, so a handle closed on another thread does nothing.
		if (owner == Thread.currentThread()) {
			owner = null;
			notifyAll();
		}
	}
}
