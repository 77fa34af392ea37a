/*
 * Immutable, named group of entries with a tooltip; groups sort by name ignoring case.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableList;

import java.util.stream.Stream;

abstract class MaskAbstractGroup<T> implements Comparable<MaskAbstractGroup<T>> {

	private final String name;
	private final String tooltip;
	private final ImmutableList<T> entries;

	public MaskAbstractGroup(String name, String tooltip) {
		this(name, tooltip, ImmutableList.of());
	}

	public MaskAbstractGroup(String name, String tooltip, T entry) {
		this(name, tooltip, ImmutableList.of(entry));
	}

	public MaskAbstractGroup(String name, String tooltip, Iterable<T> entries) {
		this.name = name;
		this.tooltip = tooltip;
		// Copied into an immutable list, so later changes to the caller's iterable do not affect
		// the group; Guava rejects null elements here.
		this.entries = ImmutableList.copyOf(entries);
	}

	public String getName() {
		return name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public ImmutableList<T> getEntries() {
		return entries;
	}

	public Stream<T> streamEntries() {
		return entries.stream();
	}

	@Override
	public int compareTo(MaskAbstractGroup<T> that) {
		// Names differing only in case, such as "Alpha" and "alpha", compare as 0 even though
		// equals stays reference equality.
		return getName().compareToIgnoreCase(that.getName());
	}

	@Override
	public String toString() {
		return getName();
	}

}
