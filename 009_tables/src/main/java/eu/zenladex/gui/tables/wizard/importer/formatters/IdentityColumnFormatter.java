/*
 * Fallback formatter that leaves values of any type T unchanged and shows them with toString. It
 * has no pattern and uses the default settings area. Its factory is made per class through
 * newInstance and named after the class's simple name, for example String for String.class.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Preconditions;

import java.util.Optional;

public class IdentityColumnFormatter<T> extends ColumnDataFormatter<T, T> {

  public static class IdentityFormatterFactory<T> extends Factory<T, T> {
    private final Class<T> clazz;

    private IdentityFormatterFactory(Class<T> clazz) {
      super(Preconditions.checkNotNull(clazz).getSimpleName());
      this.clazz = clazz;
    }

    @Override
    public IdentityColumnFormatter<T> createFormatter(Optional<String> pattern) {
      // The pattern is ignored, which matches the empty result of getFormatPattern.
      return new IdentityColumnFormatter<T>(clazz, this);
    }

    public static <T> IdentityFormatterFactory<T> newInstance(Class<T> clazz) {
      return new IdentityFormatterFactory<T>(clazz);
    }
  }

  private IdentityColumnFormatter(Class<T> sourceType, IdentityFormatterFactory<T> factory) {
    super(sourceType, sourceType, factory);
  }

  @Override
  public T convertSource(T sourceValue) {
    return sourceValue;
  }

  @Override
  public String formatConverted(T convertedValue) {
    // Null shows as empty text, and any other value shows its toString.
    return convertedValue == null ? "" : convertedValue.toString();
  }

  @Override
  public Optional<String> getFormatPattern() {
    return Optional.empty();
  }
}
