/*
 * Converts text cells to Integer values and formats them back to text, with a singleton factory
 * that ignores the initial format. Unparsable or null input becomes null, and null formats as an
 * empty string. No format pattern is offered.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import java.util.Optional;

public class StringToIntegerConverter extends ColumnDataFormatter<String, Integer> {

    public static class StringToIntegerConverterFactory extends ColumnDataFormatter.Factory<String, Integer> {
        public final static StringToIntegerConverterFactory INSTANCE = new StringToIntegerConverterFactory();
        private final static String NAME = "Integer"; //$NON-NLS-1$

        private StringToIntegerConverterFactory() {
            super(NAME);
        }

        @Override
        public StringToIntegerConverter createFormatter(Optional<String> initialFormat) {
            return new StringToIntegerConverter(this);
        }
    }

    private StringToIntegerConverter(StringToIntegerConverterFactory factory) {
        super(String.class, Integer.class, factory);
    }

    @Override
    public Integer convertSource(String sourceValue) {
        if (sourceValue == null)
            return null;
        try {
            // Integer.parseInt does not trim, so " 42" fails and yields null. Values beyond the
            // int range, such as "2147483648", also fail and yield null.
            return Integer.parseInt(sourceValue);
        }
        catch (NumberFormatException nfe) {
            return null;
        }
    }

    @Override
    public String formatConverted(Integer convertedValue) {
        // A null value formats as "" so that empty cells display blank.
        return convertedValue == null ? "" : convertedValue.toString();
    }

    @Override
    public Optional<String> getFormatPattern() {
        // Integer conversion has no configurable pattern.
        return Optional.empty();
    }

}
