/*
 * Collects the X and Y range managers of each given series into one immutable status set, which
 * both Cartesian pan and zoom tools return from getStatus.
 */
package eu.zenladex.gui.plot.cartesian;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.RangeStatus;

public class CartesianSeriesUtils {
	private CartesianSeriesUtils() {
	}

	public static ImmutableSet<RangeStatus<?>> getStatus(Iterable<? extends ICartesianSeries> series) {
		RangeStatus.Builder builder = new RangeStatus.Builder();
		for (ICartesianSeries s : series) {
			builder.add(s.getRangeManagerX());
			builder.add(s.getRangeManagerY());
		}
		return builder.build();
	}
}
