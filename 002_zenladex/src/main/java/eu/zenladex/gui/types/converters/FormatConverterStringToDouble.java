/*
 * Parses text into a Double with the inherited format, mapping empty or unparsable text to null.
 */
package eu.zenladex.gui.types.converters;

import com.google.common.base.Strings;

import eu.zenladex.utils.ErrorReport;

public class FormatConverterStringToDouble extends FormatConverter {

	public FormatConverterStringToDouble(String pattern) {
		super(String.class, Double.class, pattern);
	}

	public FormatConverterStringToDouble() {
		super(String.class, Double.class);
	}

	@Override
	public Object convert(Object fromObject) {
		var value = (String) fromObject;
		// Null and "" give null, but blank text such as " " still reaches the parser.
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}
		try {
			return super.format.parse(value, Double.class);
		} catch (Exception e) {
			ErrorReport.report("Error in binding", e);
			return null;
		}
	}

}
