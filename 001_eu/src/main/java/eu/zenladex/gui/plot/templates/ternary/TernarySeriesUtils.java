/*
 * Collects the range state of every series' X, Y and Z range managers into one immutable set,
 * using RangeStatus.Builder. The pan tool's getStatus returns this set.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.RangeStatus;

public class TernarySeriesUtils {
    private TernarySeriesUtils() {}

    public static ImmutableSet<RangeStatus<?>> getStatus(final Iterable<? extends ITernarySeries<?, ?, ?>> series) {
        final RangeStatus.Builder builder = new RangeStatus.Builder();
        for (final ITernarySeries<?, ?, ?> s : series) {
            builder.add(s.getRangeManagerX());
            builder.add(s.getRangeManagerY());
            builder.add(s.getRangeManagerZ());
        }
        return builder.build();
    }
}
