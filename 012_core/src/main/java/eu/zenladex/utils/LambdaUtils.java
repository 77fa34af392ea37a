package eu.zenladex.utils;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Helpers for lambdas and streams.
 */
public final class LambdaUtils {

	private LambdaUtils() {
	}

	/** @return a predicate accepting everything */
	public static <T> Predicate<T> alwaysTrue() {
		return t -> true;
	}

	/** @return a predicate accepting the instances of <code>type</code> */
	public static <T> Predicate<T> typePredicate(Class<?> type) {
		return type::isInstance;
	}

	/**
	 * For {@link Stream#flatMap(Function)}: keeps the elements that are
	 * instances of <code>type</code>, cast to it.
	 */
	public static <T, R> Function<T, Stream<R>> instanceOf(Class<R> type) {
		// A single flatMap both drops the other types and narrows the element type; null elements
		// are dropped as well, since isInstance(null) is false.
		return t -> type.isInstance(t) ? Stream.of(type.cast(t)) : Stream.empty();
	}

	/** @return the value cast to <code>type</code>, empty if absent or of another type */
	public static <T> Optional<T> castOptional(Optional<?> value, Class<T> type) {
		return value.filter(type::isInstance).map(type::cast);
	}

	/**
	 * @return the elements, with collections replaced by their elements (one
	 *         level), as a stream
	 */
	public static <T> Stream<T> unfoldCollections(Iterable<?> elements) {
		Stream.Builder<Object> b = Stream.builder();
		for (Object o : elements) {
			if (o instanceof Collection) {
				((Collection<?>) o).forEach(b::add);
			} else {
				b.add(o);
			}
		}
		// The cast is unchecked: an element that is not a T fails only where the caller uses it as
		// one.
		@SuppressWarnings("unchecked")
		Stream<T> s = (Stream<T>) b.build();
		return s;
	}
}
