package eu.zenladex.utils;

import java.util.Optional;

import org.eclipse.core.runtime.Adapters;

/**
 * Adapts objects to other types.
 */
public final class AdaptersUtils {

	private AdaptersUtils() {
	}

	/**
	 * @return <code>object</code> as a <code>type</code>: the object itself if
	 *         it is one, otherwise what its <code>getAdapter</code> or the
	 *         platform adapter manager gives; empty if none
	 */
	public static <T> Optional<T> adapt(Class<T> type, Object object) {
		if (object == null) {
			return Optional.empty();
		}
		// An object of the type is returned as it is, without asking any adapter.
		if (type.isInstance(object)) {
			return Optional.of(type.cast(object));
		}
		try {
			// true lets the adapter manager load the plug-in that provides the adapter.
			return Optional.ofNullable(Adapters.adapt(object, type, true));
		} catch (RuntimeException | LinkageError e) {
			// no adapter manager outside OSGi
			return Optional.empty();
		}
	}
}
