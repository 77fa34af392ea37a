package eu.zenladex.utils;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared executor for background work (e.g. rendering plots off the UI
 * thread). Its threads are daemon threads, so they do not keep the application
 * alive.
 */
public final class Executors {

	/**
	 * A cached pool starts a thread whenever none is idle and reuses idle ones, so the number of
	 * workers is not bounded.
	 */
	private static final ListeningExecutorService SERVICE = MoreExecutors.listeningDecorator(java.util.concurrent.Executors.newCachedThreadPool(new ThreadFactory() {
		// Atomic because the pool may create threads from several threads at once; names run
		// Worker-1, Worker-2, and so on.
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Worker-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	}));

	private Executors() {
	}

	/** @return the shared executor service; its futures are listenable */
	public static ListeningExecutorService getExecutorService() {
		return SERVICE;
	}
}
