/*
 * Turns a Double into text with the inherited format, falling back to plain text on failure.
 */
package eu.zenladex.gui.types.converters;

import eu.zenladex.utils.ErrorReport;

public class FormatConverterDoubleToString extends FormatConverter {

	public FormatConverterDoubleToString(String pattern) {
		super(Double.class, String.class, pattern);
	}

	public FormatConverterDoubleToString() {
		super(Double.class, String.class);
	}

	@Override
	public final Object convert(Object fromObject) {
		if (fromObject == null) {
			return "";
		}
		// Unboxing cast; a null input is handled above as empty text.
		var value = (double) fromObject;
		try {
			// Uses whatever format the last pattern change built.
			return super.format.format(value);
		} catch (Exception e) {
			ErrorReport.report("Error in binding", e);
			// Fallback after reporting, e.g. 1.5 gives "1.5".
			return String.valueOf(value);
		}
	}

}
