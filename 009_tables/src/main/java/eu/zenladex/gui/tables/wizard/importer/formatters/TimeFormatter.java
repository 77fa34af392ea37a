/*
 * Passes Time values through unchanged, leaving display formatting to ATimeFormatter. Unlike the
 * text converters, its factory forwards the initial format to the base class, so an existing
 * format carries over into the formatter.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import eu.zenladex.gui.types.Time;

import java.util.Optional;

public class TimeFormatter extends ATimeFormatter<Time> {

    public static class TimeFormatterFactory extends ColumnDataFormatter.Factory<Time, Time> {
        public final static TimeFormatterFactory INSTANCE = new TimeFormatterFactory();
        /**
         * This is the same display name that the text-to-Time factory uses. The two factories are
         * told apart only by their source type.
         */
        private final static String NAME = "Time"; //$NON-NLS-1$

        private TimeFormatterFactory() {
            super(NAME);
        }

        @Override
        public TimeFormatter createFormatter(Optional<String> initialFormat) {
            return new TimeFormatter(this, initialFormat);
        }
    }

    private TimeFormatter(TimeFormatterFactory factory, Optional<String> initialFormat) {
        super(Time.class, factory, initialFormat);
    }

    @Override
    public Time convertSource(Time sourceValue) {
        // An identity conversion, so null stays null.
        return sourceValue;
    }
}
