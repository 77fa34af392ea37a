package eu.zenladex.gui.types;

import eu.zenladex.gui.types.formats.FormatNumeric;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.IValidationProvider;

import java.util.Optional;

public interface IFormat<I> extends IModelObject, IValidationProvider {

	interface Factory {
		<I> IFormat<I> create(Class<I> kind, String pattern);

		<I> IFormat<I> create(Class<I> kind);

	}

	/**
	 * Only numeric format factories are registered, so these lookups never return a format for
	 * other kinds.
	 */
	static Iterable<? extends IFormat.Factory> list() {
		return FormatNumeric.numeric_formats
				.values();
	}

	static Optional<? extends IFormat.Factory> get(Class<?> kind) {
		return Optional.ofNullable(FormatNumeric.numeric_formats.get(kind));
	}

	/**
	 * Returns any compatible factory; if several accept the pattern, which one is returned is not
	 * fixed.
	 */
	static Optional<? extends IFormat.Factory> is(String format) {
		return FormatNumeric.numeric_formats
				.values().stream()
				.filter(fk -> fk.isCompatible(format))
				.findAny();
	}

	/**
	 * Empty when the kind has no factory or its factory rejects the pattern.
	 */
	static Optional<? extends IFormat.Factory> is(Class<?> kind, String format) {
		var o = Optional.ofNullable(FormatNumeric.numeric_formats.get(kind));
		return o.filter(f -> f.isCompatible(format));
	}

	/**
	 * Will format the value into text.
	 */
	String format(I value) throws Exception;

	/**
	 * Will format the value into text without throwing on error.
	 */
	String formatSafe(I value);

	/**
	 * Parses the given text and returns value or throws an exception.
	 */
	I parse(String text, Class<I> kind) throws RuntimeException;

	/**
	 * Get this format's pattern.
	 */
	String getPattern();

	/**
	 * Allows to set this format's pattern. This might change the way it parses and
	 * formats values.
	 */
	void setPattern(String pattern);

	boolean isDefault();

}
