/*
 * Converts Time values to Date values through Time.toDate, with a singleton factory that ignores
 * the initial format. Formatting is left to ADateFormatter, which starts with no format.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;

import java.util.Optional;

public class TimeToDateConverter extends ADateFormatter<Time> {

    public static class TimeToDateConverterFactory extends ColumnDataFormatter.Factory<Time, Date> {
        public final static TimeToDateConverterFactory INSTANCE = new TimeToDateConverterFactory();
        private final static String NAME = "Date"; //$NON-NLS-1$

        private TimeToDateConverterFactory() {
            super(NAME);
        }

        @Override
        public TimeToDateConverter createFormatter(Optional<String> initialFormat) {
            return new TimeToDateConverter(this);
        }
    }

    private TimeToDateConverter(TimeToDateConverterFactory factory) {
        super(Time.class, factory, Optional.empty());
    }

    @Override
    public Date convertSource(Time sourceValue) {
        // Null is checked first so that empty cells stay empty instead of causing a failed call.
        return sourceValue == null ? null : sourceValue.toDate();
    }
}
