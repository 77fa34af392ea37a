/*
 * Provides the shared machinery for number-valued display formats that wrap a java.text Format.
 * The nested Factory checks that the requested type is a Number and passes it to innerCreate with
 * either the default pattern or a given one. Subclasses call setFormat whenever their pattern
 * changes. setFormat records an error status, and while it is set format refuses to run and
 * validate reports it. parse trims and rejects blank input before delegating to parseInner.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.Time;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.ModelObject;

import java.text.Format;
import java.text.ParseException;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

public abstract class FormatNumeric<I extends Number, F extends Format> extends ModelObject implements IFormat<I> {
	public static final ImmutableMap<Class<?>, Factory> numeric_formats =
			ImmutableMap.of(Double.class, new FormatDecimal.Factory(),
					Date.class, new FormatDate.Factory(),
					Time.class, new FormatTime.Factory());
	
	
	public static abstract class Factory implements IFormat.Factory {
		public final boolean isCompatible(String pattern) {
			return getPatternPredicate().test(pattern);
		}
		
		@Override @SuppressWarnings("unchecked") public final <I>
		IFormat<I> create(Class<I> inputType) {
			// Non-Number types such as String.class are rejected with IllegalStateException
			// instead of reaching innerCreate.
			if (Number.class.isAssignableFrom(inputType))
				return (IFormat<I>) innerCreate(inputType.asSubclass(Number.class), getDefaultPattern());
			else
				throw new IllegalStateException();
		}
		
		@Override @SuppressWarnings("unchecked") public final <I> 
		IFormat<I> create(Class<I> inputType, String pattern) {
			if (Number.class.isAssignableFrom(inputType))
				return (IFormat<I>) innerCreate(inputType.asSubclass(Number.class), pattern);
			else
				throw new IllegalStateException();
		}
		
		protected abstract <I extends Number> IFormat<I> innerCreate(Class<I> inputType, String pattern);
		protected abstract Predicate<String> getPatternPredicate();
	     protected abstract String getDefaultPattern();
	}
	


	protected final F inner;
	/**
	 * Empty while the last applied pattern is valid; otherwise holds that pattern's errors.
	 */
	private final ObjectReferenceNullable<Iterable<IValidationProvider.ValidationStatus>> errorStatus = new ObjectReferenceNullable<>();

	protected FormatNumeric(F innerFormat) {
		this.inner = innerFormat;
	}

	protected final void setFormat(String formatPattern) {
		// Blank input becomes null, so null and "" both end in the 'No format inserted' error when
		// setFormatInner throws NullPointerException for null.
		String pattern = Strings.emptyToNull(formatPattern);
		try {
			setFormatInner(pattern);
			// A pattern the inner format accepts but the predicate rejects is reported as invalid,
			// just like a pattern the inner format refuses.
			if (isCompatible(pattern)) errorStatus.setValue(null);
			else throw new IllegalArgumentException();
		} catch (NullPointerException e) {
			errorStatus.setValue(JavaUtils.notNull(new IValidationProvider.ValidationStatus[] {
					IValidationProvider.ValidationStatus.createError(this, "No format inserted") }));
		} catch (IllegalArgumentException e) {
			errorStatus.setValue(JavaUtils.notNull(new IValidationProvider.ValidationStatus[] {
					IValidationProvider.ValidationStatus.createError(this, "The format is not valid") }));
		}
	}

	protected abstract void setFormatInner(String formatPattern) throws NullPointerException, IllegalArgumentException;


	@Override
	public final String format(I value) throws Exception {
		// Refuses to format while setFormat has recorded an error.
		if (errorStatus.isPresent()) throw new IllegalStateException();
		return formatInner(value);

	}
	@Override
	public String formatSafe(I value) {
		try {
			return format(value);
		} catch (Exception e) {
			// Any failure, including the invalid-pattern state, shows as this placeholder.
			return "####";
		}
	}
    protected abstract String formatInner(I value) throws ParseException;
    

	@Override
	public final I parse(String value, Class<I> expected) throws RuntimeException {
		// Null and whitespace-only input both raise NullPointerException, so parseInner receives a
		// trimmed, non-empty string from here: "  12:30 " arrives as "12:30".
		if (value == null) throw new NullPointerException();
		String trimmed = value.trim();
		if (trimmed.isEmpty()) throw new NullPointerException();
		return parseInner(trimmed, expected);
	}
	protected abstract I parseInner(@NonNull String value, Class<I> expected) throws NumberFormatException, IllegalArgumentException;




	public final Iterable<IValidationProvider.ValidationStatus> validate() {
		// Returns an empty array, not null, when no error is recorded.
		return errorStatus.getOrElse(JavaUtils.notNull(new IValidationProvider.ValidationStatus[0]));
	}

	@Override
	public final boolean isDefault() {
		// Only an exact string match with the default pattern counts.
		return getDefaultPattern().equals(getPattern());
	}
	
	private final boolean isCompatible(String formatPattern) {
		return getPatternPredicate().test(formatPattern);
	}

	protected abstract Predicate<String> getPatternPredicate();
    protected abstract String getDefaultPattern();

}
