/*
 * Converts Date values to Time through Date.toTime and shows them with ATimeFormatter's display
 * pattern. A null date stays null.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;

import java.util.Optional;

public class DateToTimeConverter extends ATimeFormatter<Date> {

  public static class DateToTimeConverterFactory extends Factory<Date, Time> {
    public static final DateToTimeConverterFactory INSTANCE = new DateToTimeConverterFactory();

    private static final String NAME = "Time";

    private DateToTimeConverterFactory() {
      super(NAME);
    }

    @Override
    public DateToTimeConverter createFormatter(Optional<String> pattern) {
      // The pattern argument is ignored, so the display pattern always starts from the default
      // time format.
      return new DateToTimeConverter(this);
    }
  }

  private DateToTimeConverter(DateToTimeConverterFactory factory) {
    super(Date.class, factory, Optional.empty());
  }

  @Override
  public Time convertSource(Date sourceValue) {
    return sourceValue == null ? null : sourceValue.toTime();
  }
}
