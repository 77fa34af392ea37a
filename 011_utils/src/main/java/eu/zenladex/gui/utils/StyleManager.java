package eu.zenladex.gui.utils;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;

import java.util.List;
import java.util.Map;

/**
 * Hands out series styles that differ from the ones already in use: a new style takes the first
 * palette colour no registered style has. Once every palette colour is taken, the least used
 * colour is reused and each enum setting seen in the registered styles (line style, marker
 * shape, ...) takes its least used enabled value, so the new style still stands apart.
 */
public class StyleManager {

	/**
	 * A colour plus enum settings stored under short keys that only the styler which wrote them
	 * reads back.
	 */
	public static class Style {

		public final RGB color;
		public final Map<String, Enum<?>> props;

		public Style(RGB color, Map<String, Enum<?>> props) {
			this.color = color;
			// Copied, so later changes to the caller's map do not reach the style; Guava rejects
			// null keys and values here.
			this.props = ImmutableMap.copyOf(props);
		}

		public Style(RGB color) {
			this(color, ImmutableMap.<String, Enum<?>>of());
		}

		public RGB getColor() {
			return color;
		}

		@Override
		public String toString() {
			return color + " " + props;
		}
	}

	/** Distinct colours, most distinguishable first. */
	private static final ImmutableList<RGB> PALETTE = ImmutableList.of(
			RGB.fromRGB(31, 119, 180),
			RGB.fromRGB(255, 127, 14),
			RGB.fromRGB(44, 160, 44),
			RGB.fromRGB(214, 39, 40),
			RGB.fromRGB(148, 103, 189),
			RGB.fromRGB(140, 86, 75),
			RGB.fromRGB(227, 119, 194),
			RGB.fromRGB(127, 127, 127),
			RGB.fromRGB(188, 189, 34),
			RGB.fromRGB(23, 190, 207));

	private final List<Style> registered = Lists.newArrayList();

	/**
	 * Null styles are ignored.
	 */
	public void register(Style style) {
		if (style != null) {
			registered.add(style);
		}
	}

	/**
	 * Creates a style that stands apart from every registered one.
	 */
	public Style createStyle() {
		final Multiset<RGB> usedColors = HashMultiset.create();
		for (final Style s : registered) {
			if (s.color != null) {
				// Rebuilt as a plain RGB because RGB.equals rejects subclasses, so an RGBA would
				// otherwise never match its palette colour.
				usedColors.add(RGB.fromRGB(s.color.getRed(), s.color.getGreen(), s.color.getBlue()));
			}
		}

		// The first palette colour with the lowest use count wins, so free colours go in palette
		// order.
		RGB best = PALETTE.get(0);
		// Starts above any count, so the first palette entry always replaces it.
		int bestCount = Integer.MAX_VALUE;
		for (final RGB c : PALETTE) {
			final int count = usedColors.count(c);
			if (count < bestCount) {
				best = c;
				bestCount = count;
			}
		}
		// A free colour is enough: the new style gets no enum settings. Three styles on the first
		// three colours give the fourth.
		if (bestCount == 0) {
			return new Style(best);
		}

		// Palette exhausted: vary the enum settings too.
		final Map<String, Multiset<Enum<?>>> usedProps = Maps.newLinkedHashMap();
		for (final Style s : registered) {
			for (final Map.Entry<String, Enum<?>> e : s.props.entrySet()) {
				if (e.getValue() != null) {
					usedProps.computeIfAbsent(e.getKey(), k -> HashMultiset.create()).add(e.getValue());
				}
			}
		}
		final ImmutableMap.Builder<String, Enum<?>> props = ImmutableMap.builder();
		for (final Map.Entry<String, Multiset<Enum<?>>> e : usedProps.entrySet()) {
			// Never empty, as a multiset is only created when a value is added; any value gives
			// the enum.
			final Enum<?> any = e.getValue().iterator().next();
			Enum<?> bestValue = any;
			int bestValueCount = Integer.MAX_VALUE;
			// getDeclaringClass also gives the enum for constants with bodies, whose own class is
			// an anonymous subclass.
			for (final Enum<?> value : any.getDeclaringClass().getEnumConstants()) {
				// Values their enum marks as disabled are never handed out.
				if (value instanceof IEnabledStateProvider && !((IEnabledStateProvider) value).isEnabled()) {
					continue;
				}
				final int count = e.getValue().count(value);
				// Ties go to declaration order: SOLID used twice, DASH once and DOT never gives
				// DOT. If every value is disabled, the first seen value stays.
				if (count < bestValueCount) {
					bestValue = value;
					bestValueCount = count;
				}
			}
			props.put(e.getKey(), bestValue);
		}
		return new Style(best, props.build());
	}

	/**
	 * Creates a style that stands apart from the given ones; null entries are skipped.
	 */
	public static Style createNew(Iterable<? extends Style> styles) {
		// A throwaway manager, so the given styles stay registered nowhere.
		final StyleManager manager = new StyleManager();
		for (final Style s : styles) {
			manager.register(s);
		}
		return manager.createStyle();
	}

}
