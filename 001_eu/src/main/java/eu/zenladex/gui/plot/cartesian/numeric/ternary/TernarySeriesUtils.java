/*
 * Collects the current X, Y and Z range states of the given ternary series into one immutable set,
 * which the ternary zoom tool returns as its status.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.RangeStatus;

public class TernarySeriesUtils {

	private TernarySeriesUtils() {
		// do nothing
	}

	public static ImmutableSet<RangeStatus<?>> getStatus(final Iterable<? extends ITernarySeries> series) {
		RangeStatus.Builder builder = new RangeStatus.Builder();
		// store ranges of X, Y and Z only
		for (ITernarySeries s : series) {
			builder.add(s.getRangeManagerX());
			builder.add(s.getRangeManagerY());
			builder.add(s.getRangeManagerZ());
		}

		return builder.build();
	}

}
