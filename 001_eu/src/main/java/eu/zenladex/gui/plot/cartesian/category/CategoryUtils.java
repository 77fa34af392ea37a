/*
 * Collects, for each given cartesian series, a RangeStatus built from its horizontal range manager
 * and one built from its vertical range manager, into one immutable set.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.RangeStatus;

public class CategoryUtils {

	private CategoryUtils() {
	}

	public final static <T> ImmutableSet<RangeStatus<?>> getStatus(Iterable<? extends ICartesianSeries> series) {
		// collecting the range states of every series
		ImmutableSet.Builder<RangeStatus<?>> states = ImmutableSet.builder();

		for (@SuppressWarnings("rawtypes")
		ICartesianSeries s : series) {
			// Two entries per series, X first then Y; ImmutableSet keeps first-insertion order and
			// drops entries equal to earlier ones.
			states.add(new RangeStatus<>(s.getRangeManagerX()));
			states.add(new RangeStatus<>(s.getRangeManagerY()));
		}
		return states.build();
	}

}
