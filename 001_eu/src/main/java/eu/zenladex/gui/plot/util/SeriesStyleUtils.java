package eu.zenladex.gui.plot.util;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.utils.StyleManager;

public class SeriesStyleUtils {

	/**
	 * Creates a style for the target series based on the styles already used by the other series
	 * in the same list. The target is matched by identity and mapped to null properties, so
	 * styleFnc must accept null. Both transforms are lazy Guava views, so styleFnc runs only when
	 * StyleManager.createNew iterates the styles.
	 */
	public static <S extends ASeriesProperties, C extends IWithProperties<S>> StyleManager.Style createNew(final Iterable<C> series, final C target,
			final Function<? super S, StyleManager.Style> styleFnc) {

		final Iterable<S> seriesProperties = Iterables.transform(series, new Function<C, S>() {
			@Override
			public S apply(final C input) {
				if (input == target) return null;
				return input.getProperties();
			}
		});

		return createNew(seriesProperties, styleFnc);
	}

	public static <S extends ASeriesProperties> StyleManager.Style createNew(final Iterable<S> seriesProperties, final Function<? super S, StyleManager.Style> styleFnc) {
		final Iterable<StyleManager.Style> styles = Iterables.transform(seriesProperties, styleFnc);
		return StyleManager.createNew(styles);
	}

	private SeriesStyleUtils() {}
}
