/*
 * Adapts a Double-valued IWithRange to IRangeable by building a RangeSelector whose stub takes the
 * outer bounds from that object and stores the chosen bounds directly in the caller's
 * RangePredicate. Selected values pass through unchanged as doubles, infinities included. Text
 * uses the object's own IFormat when it implements IWithFormat, otherwise one found for Double,
 * with toString and Double.parseDouble as fallbacks.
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

public class DoubleRangeable implements IRangeable {

	private final IWithRange<Double> objectWithRange;
	/**
	 * Empty when no formatter is available from either source, which sends format and parse to
	 * their fallbacks.
	 */
	private final Optional<IFormat<Double>> format;

	DoubleRangeable(IWithRange<Double> objectWithRange) {
		this.objectWithRange = objectWithRange;
		if (objectWithRange instanceof IWithFormat<?>) {
			@SuppressWarnings("unchecked")
			IWithFormat<Double> objectWithFormat = (IWithFormat<Double>) objectWithRange;
			this.format = objectWithFormat.getFormat();
		} else {
			format = IFormat.get(Double.class).map(f -> f.create(Double.class));
		}

	}

	@Override
	public RangeSelector createRangeSelector(Composite parent, RangePredicate range) {

		RangeSelector ret = new RangeSelector(parent, new RangeSelector.RangeStub() {

			@Override
			public Double getRangeMin() {
				// A null, infinite or NaN bound all come out as NaN, so a getMin of
				// NEGATIVE_INFINITY yields NaN rather than an infinity.
				return Optional.ofNullable(objectWithRange.getMin()).map(Number::doubleValue).filter(Double::isFinite)
						.orElse(Double.NaN);
			}

			@Override
			public Double getRangeMax() {
				return Optional.ofNullable(objectWithRange.getMax()).map(Number::doubleValue).filter(Double::isFinite)
						.orElse(Double.NaN);
			}

			@Override
			public Double getSelectedMin() {
				double min = range.getMin();

				return getHintMin(min);
			}

			@Override
			public Double getHintMin(double min) {
				// Both branches return min unchanged, so the hint equals the stored value; for
				// example 2.5 stays 2.5.
				if (min == Double.NEGATIVE_INFINITY)
					return min;

				return min;
			}

			public void setSelectedMin(double min) {
				range.setMin(min);
			}

			@Override
			public Double getSelectedMax() {
				double max = range.getMax();

				return getHintMax(max);
			}

			@Override
			public Double getHintMax(double max) {

				if (max == Double.POSITIVE_INFINITY)
					return max;

				return max;
			}

			public void setSelectedMax(double max) {
				range.setMax(max);
			}

			public String format(Number value) {

				if (format.isPresent()) {
					// Only a Double reaches the formatter; another Number type, such as an
					// Integer, is reported and printed with toString.
					if (Double.class.isAssignableFrom(value.getClass()))
						return format.get().formatSafe(Double.class.cast(value));
					else
						ErrorReport.report("Incompatibility between types");
				}

				return value.toString();
			}

			@Override
			public Double parse(String value) {

				if (format.isPresent()) {
					try {
						return format.get().parse(value, Double.class);
					} catch (Exception e) {
						// After reporting, the same text goes to Double.parseDouble, which throws
						// NumberFormatException if it is not a plain number.
						ErrorReport.report("Incompatibility between types");
					}
				}

				return Double.parseDouble(value);
			}

		});

		return ret;
	}

}
