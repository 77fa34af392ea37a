/*
 * Time-of-day format built on SimpleDateFormat. Values are rendered by turning them into a Time,
 * or by using a Timestamp directly, and are parsed back with Time.valueOf using the current
 * pattern. The pattern field backs the bean property. Each change reapplies it through setFormat,
 * which updates the validation status, and then fires a property change.
 */
package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.types.Timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

public class FormatTime<I extends Number> extends FormatNumeric<I, SimpleDateFormat> {
	public static class Factory extends FormatNumeric.Factory {
		@Override
		public <I extends Number> IFormat<I> innerCreate(Class<I> inputType, String pattern) {
			return new FormatTime<I>(pattern);
		}
		@Override
		protected String getDefaultPattern() {
			return FormatTime.defaultPattern;
		}
		@Override
		protected Predicate<String> getPatternPredicate() {
			return FormatTime.patternPredicate;
		}
		@Override public String toString() { return "Time";}
	}
	/**
	 * A pattern is accepted only if timePredicate accepts it and datePredicate rejects it.
	 */
	static final Predicate<String> patternPredicate =  FormatConstants.timePredicate.and(FormatConstants.datePredicate.negate());
	static final String defaultPattern = Time.defaultTimeFormatString();

	private String pattern;
	
	private FormatTime(String pattern) {
		// SimpleDateFormat takes the pattern here. updatePattern then runs it through setFormat,
		// so the validation status is set from construction on.
		super(new SimpleDateFormat(pattern));
		this.pattern = pattern;
		updatePattern();
	}

	@Override
	public String getPattern() {
		return pattern;
	}
	
	@Override
	public void setPattern(String pattern) {
		String oldValue = this.pattern;
		this.pattern = pattern;
		updatePattern();
		// Fired after the format has been updated, so listeners such as editor bindings see the
		// new state.
		firePropertyChange("pattern", oldValue, pattern);
	}
	
	private void updatePattern() {
		setFormat(pattern);
	}

	@Override
	protected void setFormatInner(String formatString) throws NullPointerException, IllegalArgumentException {
		inner.applyPattern(formatString);
	}

	@Override
	protected String formatInner(I value) throws ParseException {
		// Null formats as null. Other numbers become a Time through longValue, so a fractional
		// value such as 3.7 is read as 3.
		if (value == null) return null;
		else if (value instanceof Timestamp) return inner.format(((Timestamp) value).toJavaDate());
		else return inner.format(Time.valueOf(value.longValue()).toJavaDate());
	}


	@Override
	protected I parseInner(@NonNull String value, Class<I> expected) throws NumberFormatException,
	IllegalArgumentException {
		Time time = Time.valueOf(value, pattern);
		// Time is checked first, so a request for any supertype of Time yields the Time itself.
		// Only Double-compatible types get its double value.
		if (expected.isAssignableFrom(Time.class)) return expected.cast(time);
		else if (expected.isAssignableFrom(Double.class)) return expected.cast(time.doubleValue());
		else throw new IllegalArgumentException("Unsupported type " + expected.getName());
	}



	@Override
	protected String getDefaultPattern() {
		return defaultPattern;
	}



	@Override
	protected Predicate<String> getPatternPredicate() {
		return patternPredicate;
	}

}
