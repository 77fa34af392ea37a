/*
 * Converts text cells to Double values for the import wizard, creating converters only through the
 * singleton factory, which ignores any initial format and always builds a new converter. Parsing
 * relies on Double.parseDouble, so text it rejects becomes null instead of an error.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import java.util.Optional;

public class StringToDoubleConverter extends ADoubleFormatter<String> {

    public static class StringToDoubleConverterFactory extends ColumnDataFormatter.Factory<String, Double> {
        public final static StringToDoubleConverterFactory INSTANCE = new StringToDoubleConverterFactory();
        private final static String NAME = "Double"; //$NON-NLS-1$

        private StringToDoubleConverterFactory() {
            super(NAME);
        }

        @Override
        public StringToDoubleConverter createFormatter(Optional<String> initialFormat) {
            return new StringToDoubleConverter(this);
        }
    }

    private StringToDoubleConverter(StringToDoubleConverterFactory factory) {
        super(String.class, factory, Optional.empty());
    }

    @Override
    public Double convertSource(String sourceValue) {
        if (sourceValue == null)
            return null;
        try {
            // Double.parseDouble trims surrounding whitespace and also accepts forms such as "1e3"
            // or "NaN", so " 2.5 " yields 2.5.
            return Double.parseDouble(sourceValue);
        }
        catch (NumberFormatException nfe) {
            // Unparsable text becomes null, so a bad cell leaves an empty value rather than
            // stopping the import.
            return null;
        }
    }

}
