package eu.zenladex.gui.utils.databindings;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from a List to String which calls {@link Object#toString()} on all elements of the list, trims
 * them and separates them with a given delimiter in the resulting String.
 */
public class StringListToStringConverter extends Converter {
  private final String delimiter;

  /**
   * Create a {@link StringListToStringConverter} using the specified delimiter in the resulting String.
   * @param delimiter the delimiter to use.
   */
  public StringListToStringConverter(final String delimiter) {
    super(List.class, String.class);
    // Rejects a null delimiter at construction rather than at the first conversion.
    this.delimiter = Preconditions.checkNotNull(delimiter);
  }

  @Override
  public Object convert(final Object fromObject) {
    final List<?> list = (List<?>)fromObject;
    // A null element throws NullPointerException. An empty list gives "". Because each element is
    // trimmed, [" a", "b "] with "," gives "a,b".
    return list.stream()
    .map(obj -> obj.toString())
    .map(String::trim)
    .collect(Collectors.joining(delimiter));
  }
}
