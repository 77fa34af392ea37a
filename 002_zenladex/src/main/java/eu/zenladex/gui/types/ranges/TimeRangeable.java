/*
 * Adapts a Time-valued IWithRange to IRangeable by building a RangeSelector whose stub reads the
 * outer bounds from that object and keeps the chosen bounds in the caller's RangePredicate as
 * doubles. Finite selected doubles are truncated to long and converted with Time.valueOf. Infinite
 * ends stay as Double infinities to mark an open side. Text uses the object's own IFormat when
 * present, otherwise one looked up for Time, with toString and Time.valueOf as fallbacks.
 */
package eu.zenladex.gui.types.ranges;

import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.types.IWithFormat;
import eu.zenladex.gui.types.IWithRange;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.RangePredicate;

import java.util.Optional;

import org.eclipse.swt.widgets.Composite;

public class TimeRangeable implements IRangeable {

	private final IWithRange<Time> objectWithRange;
	/**
	 * Empty when no formatter comes from the wrapped object or the lookup, leaving format and
	 * parse on their fallbacks.
	 */
	private final Optional<IFormat<Time>> format;

	TimeRangeable(IWithRange<Time> objectWithRange) {
		this.objectWithRange = objectWithRange;
		// An IWithFormat object's own answer wins, even an empty one; the lookup by Time class
		// applies only otherwise.
		if (objectWithRange instanceof IWithFormat<?>) {
			@SuppressWarnings("unchecked")
			IWithFormat<Time> objectWithFormat = (IWithFormat<Time>) objectWithRange;
			this.format = objectWithFormat.getFormat();
		} else {
			format = IFormat.get(Time.class).map(f -> f.create(Time.class));
		}
	}

	@Override
	public RangeSelector createRangeSelector(Composite parent, RangePredicate range) {

		RangeSelector ret = new RangeSelector(parent, new RangeSelector.RangeStub() {

			@Override
			public Time getRangeMin() {
				return objectWithRange.getMin();
			}

			@Override
			public Time getRangeMax() {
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

				// The cast truncates toward zero, so a stored 90.6 becomes Time.valueOf(90).
				return Time.valueOf((long) min);
			}

			public void setSelectedMin(double min) {
				range.setMin(min);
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

				return Time.valueOf((long) max);
			}

			public void setSelectedMax(double max) {
				range.setMax(max);
			}

			public String format(Number value) {
				if (format.isPresent()) {
					// Any other Number, such as an infinite Double bound, is reported and printed
					// with toString.
					if (Time.class.isAssignableFrom(value.getClass())) {
						return format.get().formatSafe(Time.class.cast(value));
					} else
						ErrorReport.report("Incompatibility between types");
				}

				return value.toString();
			}

			@Override
			public Time parse(String value) {

				if (format.isPresent()) {
					try {
						return format.get().parse(value, Time.class);
					} catch (Exception e) {
						// After reporting, the same text falls through to Time.valueOf.
						ErrorReport.report("Incompatibility between types");
					}
				}

				return Time.valueOf(value);
			}

		});

		return ret;
	}

}
