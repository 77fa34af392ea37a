package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from String to Double which simply calls {@link Double#parseDouble(String)} on the input.
 */
public class StringToDoubleConverter extends Converter {
  /** The singleton for this converter. */
  public static final StringToDoubleConverter singleton = new StringToDoubleConverter();

  /**
   * Sole constructor.
   */
  public StringToDoubleConverter() {
    // The target is the primitive double type. Malformed input throws NumberFormatException, so
    // pair it with the validator.
    super(String.class, Double.TYPE);
  }

  @Override
  public Object convert(final Object fromObject) {
    // Leading and trailing whitespace is accepted, and "NaN" or "Infinity" are parsed without
    // error.
    return Double.parseDouble((String) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link StringToDoubleConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getStringToDoubleStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(StringToDoubleConverter.singleton);
  }
}
