/*
 * Passes Date values through unchanged and formats them with ADateFormatter's display pattern.
 * Because its source and destination types are equal, it is not a converter, and the wizard keeps
 * such a column as it is.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import eu.zenladex.gui.types.Date;

import java.util.Optional;

public class DateFormatter extends ADateFormatter<Date> {

  public static class DateFormatterFactory extends Factory<Date, Date> {
    public static final DateFormatterFactory INSTANCE = new DateFormatterFactory();

    private static final String NAME = "Date";

    private DateFormatterFactory() {
      super(NAME);
    }

    @Override
    public DateFormatter createFormatter(Optional<String> pattern) {
      // The given pattern is passed on and becomes the initial display pattern if it is a valid
      // date format.
      return new DateFormatter(this, pattern);
    }
  }

  private DateFormatter(DateFormatterFactory factory, Optional<String> pattern) {
    super(Date.class, factory, pattern);
  }

  @Override
  public Date convertSource(Date sourceValue) {
    return sourceValue;
  }
}
