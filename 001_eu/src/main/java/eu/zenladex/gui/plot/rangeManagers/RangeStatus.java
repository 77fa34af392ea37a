/*
 * Pairs a manager with a range so that apply later restores that range as the manager's manual
 * domain; a null range, as captured from an automatic manager, is passed on unchanged.
 */
package eu.zenladex.gui.plot.rangeManagers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import eu.zenladex.utils.range.Range;

import java.util.Iterator;
import java.util.Map;

public class RangeStatus<R extends Range<?>> {

	/**
	 * Collects at most one status per manager in a HashMap keyed by manager; the first add for a
	 * manager wins and later ones are ignored. The iterator is a read-only view of the live
	 * entries, while build returns a copy.
	 */
	public static final class Builder implements Iterable<RangeStatus<?>> {

		private final Map<IRangeManager<?, ?>, RangeStatus<?>> map = Maps.newHashMap();

		public <R extends Range<?>> Builder add(IRangeManager<R, ?> manager) {
			if (!contains(manager))
				map.put(manager, new RangeStatus<>(manager));
			return this;
		}

		public <R extends Range<?>> Builder add(IRangeManager<R, ?> manager, R range) {
			if (!contains(manager))
				map.put(manager, new RangeStatus<>(manager, range));
			return this;
		}

		public boolean contains(IRangeManager<?, ?> manager) {
			return map.containsKey(manager);
		}

		public ImmutableSet<RangeStatus<?>> build() {
			return ImmutableSet.copyOf(map.values());
		}

		@Override
		public Iterator<RangeStatus<?>> iterator() {
			return Iterators.unmodifiableIterator(map.values().iterator());
		}

	}

	private final IRangeManager<R, ?> manager;
	private final R range;

	public RangeStatus(IRangeManager<R, ?> manager, R range) {
		this.manager = manager;
		this.range = range;
	}

	public RangeStatus(IRangeManager<R, ?> manager) {
		this(manager, manager.getManualDomain());
	}

	public void apply() {
		manager.setManualDomain(range);
	}

}
