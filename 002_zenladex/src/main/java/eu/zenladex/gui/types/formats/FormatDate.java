/*
 * Formats numbers as dates with a SimpleDateFormat and parses date text back into Date or Double
 * values. The Factory creates instances through the private constructor. The pattern string is
 * kept in a field and handed to the inherited setFormat whenever it changes. setPattern fires a
 * "pattern" property change only after the formatter has been updated, and that is the property
 * FormatDateEditor binds its text field to.
 */
package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.model.IValidationProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

public class FormatDate<I extends Number> extends FormatNumeric<I, SimpleDateFormat> implements IValidationProvider {
	public static class Factory extends FormatNumeric.Factory {
		@Override public <I extends Number> IFormat<I> innerCreate(Class<I> inputType, String pattern) {
			return new FormatDate<>(pattern);
		}
		
		@Override protected String getDefaultPattern() { return defaultPattern; }
		@Override protected Predicate<String> getPatternPredicate() {return patternPredicate; }

		@Override public String toString() { return "Date"; }
	}
	
	final static Predicate<String> patternPredicate = FormatConstants.datePredicate;
	final static String defaultPattern = Date.defaultDatetimeFormatString(); 
	private String pattern;
	
	private FormatDate(String pattern) {
		super(new SimpleDateFormat(pattern));
		// The field must be set before updatePattern, because updatePattern reads the field rather
		// than the constructor argument.
		this.pattern= pattern;
		updatePattern();
	}
	
	// Update pattern
	@Override public String getPattern() {
		return pattern;
	}
	@Override public void setPattern(String pattern) {
		String oldValue = this.pattern;
		this.pattern = pattern;
		updatePattern();
		firePropertyChange("pattern", oldValue, pattern);
	}
	private void updatePattern() {
		setFormat(pattern);
	}
	
	@Override protected void setFormatInner(String formatString) throws NullPointerException, IllegalArgumentException {
		inner.applyPattern(formatString);
	}
	@SuppressWarnings("null")
	@Override protected String formatInner(I value) throws ParseException {
		if (value == null) {
			return null;
		}
		else if (value instanceof Timestamp) {
			return inner.format(((Timestamp) value).toJavaDate());
		}
		else {
			// Other numbers go through longValue, so a fractional value such as 1.9 is truncated
			// to 1 before it becomes a Date.
			return inner.format(Date.valueOf(value.longValue()).toJavaDate());
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override protected I parseInner(@NonNull String value, Class<I> expected) throws NumberFormatException, IllegalArgumentException {
		// Parses with the current pattern field, so the text must match the pattern that was set
		// last.
		Date date = Date.valueOf(value, pattern);
		
		// The Date case is tested first, so when expected is Date or one of its supertypes the
		// Date itself is returned. A Double is produced only when expected accepts Double but not
		// Date.
		if (expected.isAssignableFrom(Date.class)) {
			return expected.cast(date);
		}
		else if (expected.isAssignableFrom(Double.class)) {
			return expected.cast(date.doubleValue());
		}
		else {
			throw new IllegalArgumentException(new StringBuilder("Unsupported type ").append(expected.getName()).toString());
		}
	}
	
	@Override protected String getDefaultPattern() {
		return defaultPattern;
	}
	@Override protected Predicate<String> getPatternPredicate() {
		return patternPredicate;
	}
}
