/*
 * Adapts a Date-valued IWithRange to IRangeable by building a RangeSelector whose stub reads the
 * outer bounds from that object and keeps the chosen bounds in the caller's RangePredicate as
 * doubles. Finite selected doubles are truncated to long and turned into Date values. Infinite
 * ends stay as Double infinities and mark an open side. Text goes through the object's own IFormat
 * when it offers one, otherwise through one looked up for Date, and falls back to toString and
 * Date.valueOf.
 */
package eu.zenladex.gui.types.ranges;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.types.IWithFormat;
import eu.zenladex.gui.types.IWithRange;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.RangePredicate;

import java.util.Optional;

import org.eclipse.swt.widgets.Composite;

public class DateRangeable implements IRangeable {

	private final IWithRange<Date> objectWithRange;
	/**
	 * Empty when neither the wrapped object nor the IFormat lookup supplies a formatter; format
	 * and parse then use only their plain fallbacks.
	 */
	private final Optional<IFormat<Date>> format;

	DateRangeable(IWithRange<Date> objectWithRange) {
		this.objectWithRange = objectWithRange;
		// An object implementing IWithFormat decides its own formatter, even when that Optional is
		// empty; the class-wide lookup is used only otherwise.
		if (objectWithRange instanceof IWithFormat<?>) {
			@SuppressWarnings("unchecked")
			IWithFormat<Date> objectWithFormat = (IWithFormat<Date>) objectWithRange;
			this.format = objectWithFormat.getFormat();
		} else {
			format = IFormat.get(Date.class).map(f -> f.create(Date.class));
		}

	}

	@Override
	public RangeSelector createRangeSelector(Composite parent, RangePredicate range) {

		RangeSelector ret = new RangeSelector(parent, new RangeSelector.RangeStub() {

			@Override
			public Date getRangeMin() {
				return objectWithRange.getMin();
			}

			@Override
			public Date getRangeMax() {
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

				// The cast truncates toward zero, so a stored 12.9 becomes Date.valueOf(12).
				return Date.valueOf((long) min);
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

				return Date.valueOf((long) max);
			}

			public void setSelectedMax(double max) {
				range.setMax(max);
			}

			public String format(Number value) {

				if (format.isPresent()) {
					// Any other Number, such as an infinite Double bound, is reported and then
					// printed with toString.
					if (Date.class.isAssignableFrom(value.getClass()))
						return format.get().formatSafe(Date.class.cast(value));
					else
						ErrorReport.report("Incompatibility between types");
				}

				return value.toString();
			}

			@Override
			public Date parse(String value) {

				if (format.isPresent()) {
					try {
						return format.get().parse(value, Date.class);
					} catch (Exception e) {
						// After reporting, control falls through to Date.valueOf on the same text.
						ErrorReport.report("Incompatibility between types");
					}
				}

				return Date.valueOf(value);
			}

		});

		return ret;
	}

}
