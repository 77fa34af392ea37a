/*
 * Passes Double values through unchanged and formats them with ADoubleFormatter's DecimalFormat
 * pattern. Because both types are Double, it is not a converter.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import java.util.Optional;

public class DoubleFormatter extends ADoubleFormatter<Double> {

  public static class DoubleFormatterFactory extends Factory<Double, Double> {
    public static final DoubleFormatterFactory INSTANCE = new DoubleFormatterFactory();

    private static final String NAME = "Double";

    private DoubleFormatterFactory() {
      super(NAME);
    }

    @Override
    public DoubleFormatter createFormatter(Optional<String> pattern) {
      // Unlike the date and string converters, the given pattern is handed on and becomes the
      // initial display pattern.
      return new DoubleFormatter(this, pattern);
    }
  }

  
  private DoubleFormatter(DoubleFormatterFactory factory, Optional<String> pattern) {
    super(Double.class, factory, pattern);
  }

  @Override
  public Double convertSource(Double sourceValue) {
    return sourceValue;
  }
}
