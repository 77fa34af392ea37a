package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from String to Integer which simply calls {@link Integer#parseInt(String)} on the input.
 */
public class StringToIntegerConverter extends Converter {
  /** The singleton for this converter. */
  public static final StringToIntegerConverter singleton = new StringToIntegerConverter();

  /**
   * Sole constructor.
   */
  public StringToIntegerConverter() {
    // The target is the primitive int type. Malformed or out-of-range input throws
    // NumberFormatException.
    super(String.class, Integer.TYPE);
  }

  @Override
  public Object convert(final Object fromObject) {
    // An out-of-range value such as "2147483648" throws rather than wrapping around.
    return Integer.parseInt((String) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link StringToIntegerConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getStringToIntegerStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(StringToIntegerConverter.singleton);
  }
}
