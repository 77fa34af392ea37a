package eu.zenladex.utils;

/**
 * Something that holds resources or subscriptions and releases them when
 * {@link #dispose()} is called.
 */
@FunctionalInterface
public interface IDisposable {

	/** A disposable that does nothing. */
	IDisposable nop = () -> {
	};

	/** Releases what this object holds. */
	void dispose();
}
