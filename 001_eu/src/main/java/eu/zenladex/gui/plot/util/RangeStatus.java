/*
 * Records a manager's manual domain so that it can be restored later with apply. The Builder keeps
 * at most one status per manager: the first add for a manager wins, and later adds are ignored.
 * build returns an immutable copy of the collected statuses, and iteration is read-only.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import eu.zenladex.utils.range.Range;

import java.util.Iterator;
import java.util.Map;

public class RangeStatus<R extends Range<?>> {

	public static final class Builder implements Iterable<RangeStatus<?>> {

		private final Map<RangeManager<?, ?, ?>, RangeStatus<?>> map = Maps.newHashMap();

		public <R extends Range<?>> Builder add(final RangeManager<R, ?, ?> manager) {
			if (!contains(manager)) {
				// The snapshot is taken now, so later changes to the manager do not affect it.
				this.map.put(manager, new RangeStatus<R>(manager));
			}
			return this;
		}

		public <R extends Range<?>> Builder add(final RangeManager<R, ?, ?> manager, final R range) {
			if (contains(manager)) return this;
			this.map.put(manager, new RangeStatus<R>(manager, range));
			return this;
		}

		public boolean contains(final RangeManager<?, ?, ?> manager) {
			return this.map.containsKey(manager);
		}

		public ImmutableSet<RangeStatus<?>> build() {
			return ImmutableSet.copyOf(this.map.values());
		}

		@Override
		public Iterator<RangeStatus<?>> iterator() {
			return Iterators.unmodifiableIterator(this.map.values().iterator());
		}

	}

	private final RangeManager<R, ?, ?> manager;

	private final R range;

	public RangeStatus(final RangeManager<R, ?, ?> manager, final R range) {
		this.manager = manager;
		this.range = range;
	}

	public RangeStatus(final RangeManager<R, ?, ?> manager) {
		// On a scaled manager, getManualDomain returns the scaled domain while scaled, so that
		// value is captured.
		this(manager, manager.getManualDomain());
	}

	public void apply() {
		// Restoring a null snapshot clears the manual domain, which returns the managers shown
		// here to automatic.
		this.manager.setManualDomain(this.range);
	}

}
