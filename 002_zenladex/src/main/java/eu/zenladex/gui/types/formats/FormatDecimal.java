/*
 * Formats numbers with a DecimalFormat whose pattern is derived from three bean properties: the
 * fraction digit count, trailing zeros and scientific notation. Static helpers build a pattern
 * from these properties and read them back out of a pattern string. The constructor and setPattern
 * use the readers. Every setter regenerates the pattern and passes it to the inherited setFormat
 * before firing its own property change. Parsing uses Double.parseDouble and produces only Double
 * results.
 */
package eu.zenladex.gui.types.formats;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

public class FormatDecimal<I extends Number>  extends FormatNumeric<I, DecimalFormat> {
	public static class Factory extends FormatNumeric.Factory {
		@Override public <I extends Number> FormatDecimal<I> innerCreate(Class<I> inputType, String pattern) {
			return new FormatDecimal<>(pattern);
		}
		
		@Override protected String getDefaultPattern() { return defaultPattern; }
		@Override protected Predicate<String> getPatternPredicate() {return patternPredicate; }

		@Override public String toString() { return "Decimal"; }
	}
	
	public final static String defaultPattern = generateFormatString(5, true, false);
	private final static Predicate<String> patternPredicate = FormatConstants.decimalPredicate;

	/**
	 * The pattern always starts with a single integer '0'. For example, (5, true, false) gives
	 * "0.00000", which is the default pattern, and (2, false, true) gives "0.##E0". A zero or
	 * negative fractionDigits adds no decimal point.
	 */
	public static final String generateFormatString(int fractionDigits, boolean trailingZeros, boolean scientificNotation) {
		StringBuilder formatString= new StringBuilder().append('0');
		final char marker = (trailingZeros ? '0' : '#');
		if (fractionDigits > 0) {
			formatString.append('.');
		}
		for (int i=0; i < fractionDigits; i++) {
			formatString.append(marker);
		}
		if (scientificNotation) {
			formatString.append("E0");
		}
		return formatString.toString();
	}
	public static final int extractFractionDigits(String formatString) {
		return extractFractionPart(formatString).length();
	}
	public static final boolean extractTrailingZeros(String formatString) {
		return extractFractionPart(formatString).contains("0");
	}
	public static final boolean extractScientificNotation(String formatString) {
		return formatString.contains("E0");
	}
	/**
	 * Takes the segment after the first '.' and strips a trailing "E0", so "0.##E0" yields "##",
	 * which means 2 digits and no trailing zeros. Without a '.' the result is empty, which gives 0
	 * digits and trailingZeros false.
	 */
	private static final String extractFractionPart(String formatString) {
		if (!formatString.contains(".")) {
			return ""; 
		}
		
		String fractionPart = formatString.split("\\.")[1];
		if (fractionPart.endsWith("E0")) {
			fractionPart = fractionPart.substring(0, fractionPart.indexOf("E0"));
		}
		return fractionPart;
	}
	
	private int fractionDigits;
	private boolean trailingZeros;
	private boolean scientificNotation;
	
	private FormatDecimal(String pattern) {
		super(new DecimalFormat(pattern));
		this.fractionDigits = extractFractionDigits(pattern);
		this.trailingZeros = extractTrailingZeros(pattern);
		this.scientificNotation = extractScientificNotation(pattern);
		
		// Passes the regenerated pattern to setFormat, so only the three properties survive:
		// "#,##0.00" is reduced to "0.00".
		updatePattern();
	}
	
	public int getFractionDigits() {
		return fractionDigits;
	}
	public void setFractionDigits(int fractionDigits) {
		int oldValue = this.fractionDigits;
		this.fractionDigits = fractionDigits;
		updatePattern();
		firePropertyChange("fractionDigits", oldValue, fractionDigits);
	}
	public boolean isTrailingZeros() {
		return trailingZeros;
	}
	public void setTrailingZeros(boolean trailingZeros) {
		boolean oldValue = this.trailingZeros;
		this.trailingZeros = trailingZeros;
		updatePattern();
		firePropertyChange("trailingZeros", oldValue, trailingZeros);
	}
	public boolean isScientificNotation() {
		return scientificNotation;
	}
	public void setScientificNotation(boolean scientificNotation) {
		boolean oldValue = this.scientificNotation;
		this.scientificNotation = scientificNotation;
		updatePattern();
		firePropertyChange("scientificNotation", oldValue, scientificNotation);
	}
	
	/**
	 * The pattern is built from the fields rather than stored. With no fraction digits the
	 * trailing-zeros flag leaves no trace, so reading the pattern back reports false.
	 */
	@Override public String getPattern() {
		return generateFormatString(this.fractionDigits, this.trailingZeros, this.scientificNotation);
	}
	
	@Override public void setPattern(String pattern) {
		// Each setter regenerates the pattern and fires its own change, so one call causes three
		// updates, and the intermediate patterns mix new and old settings.
		setFractionDigits(extractFractionDigits(pattern));
		setTrailingZeros(extractTrailingZeros(pattern));
		setScientificNotation(extractScientificNotation(pattern));
	}
	private void updatePattern() {
		setFormat(getPattern());
	}

	@Override protected void setFormatInner(String formatString) throws NullPointerException, IllegalArgumentException {
		inner.applyPattern(formatString);
	}
	@SuppressWarnings({ "unchecked", "null" })
	@Override protected String formatInner(I value) throws ParseException {
		if (value == null) {
			return null;
		}
		else if (Double.class.isAssignableFrom(value.getClass())) {
			// Infinity and NaN are returned as fixed words before they reach the DecimalFormat.
			if (Double.isInfinite((Double)value)) return "Infinite";
			if (Double.isNaN((Double)value)) return "NaN";
			return inner.format(value);
		}
		else {
			return inner.format(value);
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override protected I parseInner(@NonNull String value, Class<I> expected) throws NumberFormatException, IllegalArgumentException {
		// Double is final, so this accepts only Double.class, and a wider type such as Number is
		// rejected. Parsing ignores the format's pattern.
		if (Double.class.isAssignableFrom(expected)) {
			return expected.cast(Double.parseDouble(value));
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
