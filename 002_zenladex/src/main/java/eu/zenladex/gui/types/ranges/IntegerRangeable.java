/*
 * Adapts an Integer-valued IWithRange to IRangeable through a RangeSelector stub that reads the
 * outer bounds from that object and keeps the selection in the caller's RangePredicate. Finite
 * selected bounds are snapped outward to whole numbers, the minimum down and the maximum up, both
 * when read back and when stored, so rounding never narrows what was picked. Infinite ends pass
 * through as Double infinities. Text goes through the object's own IFormat or one found for
 * Integer, falling back to toString and decimal parsing.
 */
package eu.zenladex.gui.types.ranges;

import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.types.IWithFormat;
import eu.zenladex.gui.types.IWithRange;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.RangePredicate;

import java.util.Optional;

import org.eclipse.swt.widgets.Composite;

public class IntegerRangeable implements IRangeable {

	private final IWithRange<Integer> objectWithRange;
	private final Optional<IFormat<Integer>> format;

	IntegerRangeable(IWithRange<Integer> objectWithRange) {
		this.objectWithRange = objectWithRange;

		if (objectWithRange instanceof IWithFormat<?>) {
			@SuppressWarnings("unchecked")
			IWithFormat<Integer> objectWithFormat = (IWithFormat<Integer>) objectWithRange;
			this.format = objectWithFormat.getFormat();
		} else {
			format = IFormat.get(Integer.class).map(f -> f.create(Integer.class));
		}
	}

	@Override
	public RangeSelector createRangeSelector(Composite parent, RangePredicate range) {

		RangeSelector ret = new RangeSelector(parent, new RangeSelector.RangeStub() {

			@Override
			public Integer getRangeMin() {
				return objectWithRange.getMin();
			}

			@Override
			public Integer getRangeMax() {
				return objectWithRange.getMax();
			}

			@Override
			public Number getSelectedMin() {
				double min = range.getMin();

				return getHintMin(min);
			}

			@Override
			public Number getHintMin(double min) {
				if (min == Double.NEGATIVE_INFINITY)
					return min;

				// Flooring turns 3.7 into 3 and -3.2 into -4; a value beyond the int range
				// saturates at Integer.MIN_VALUE or MAX_VALUE through the narrowing cast.
				return (int) Math.floor(min);
			}

			public void setSelectedMin(double min) {
				// Storing the floored value keeps the predicate on whole numbers, matching what
				// getHintMin reports.
				if (min == Double.NEGATIVE_INFINITY)
					range.setMin(min);
				else
					range.setMin(Math.floor(min));
			}

			@Override
			public Number getSelectedMax() {
				double max = range.getMax();

				return getHintMax(max);
			}

			@Override
			public Number getHintMax(double max) {
				if (max == Double.POSITIVE_INFINITY)
					return max;

				// Ceiling turns 3.2 into 4 and -3.7 into -3.
				return (int) Math.ceil(max);
			}

			public void setSelectedMax(double max) {
				// The stored maximum is rounded up the same way, so predicate and hint agree.
				if (max == Double.POSITIVE_INFINITY)
					range.setMax(max);
				else
					range.setMax(Math.ceil(max));
			}

			public String format(Number value) {

				if (format.isPresent()) {
					if (Integer.class.isAssignableFrom(value.getClass()))
						return format.get().formatSafe(Integer.class.cast(value));
					else
						ErrorReport.report("Incompatibility between types");
				}

				return value.toString();
			}

			@Override
			public Integer parse(String value) {

				if (format.isPresent()) {
					try {
						return format.get().parse(value, Integer.class);
					} catch (Exception e) {
						ErrorReport.report("Incompatibility between types");
					}
				}

				// Parsing as a double first accepts input such as "3.9", which intValue truncates
				// toward zero to 3, and "-3.9" to -3.
				return Double.valueOf(value).intValue();
			}

		});

		return ret;
	}

}
