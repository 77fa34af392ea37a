/*
 * Converts a string into a list of trimmed pieces for data binding, splitting it with the regular
 * expression given at construction.
 */
package eu.zenladex.gui.utils.databindings;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToStringListConverter extends Converter {

	/**
	 * Regular expression passed to {@link String#split(String)}, not a plain
	 * set of delimiter characters.
	 */
	private final String delimiter;

	public StringToStringListConverter(final String delimiter)
	{
		super(String.class, List.class);
		this.delimiter = Preconditions.checkNotNull(delimiter);
	}

	@Override
	public Object convert(final Object fromObject)
	{
		final String s = (String) fromObject;
		// Each piece is trimmed after splitting, so "a, b ,c" with delimiter "," gives [a, b, c];
		// String.split drops trailing empty pieces.
		return Arrays.stream(s.split(delimiter)).map(String::trim).collect(Collectors.toList());
	}

}
