package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from String to Float which simply calls {@link Float#parseFloat(String)} on the input.
 */
public class StringToFloatConverter extends Converter {
  /** The singleton for this converter. */
  public static final StringToFloatConverter singleton = new StringToFloatConverter();

  /**
   * Sole constructor.
   */
  public StringToFloatConverter() {
    // The target is the primitive float type. Malformed input throws NumberFormatException.
    super(String.class, Float.TYPE);
  }

  @Override
  public Object convert(final Object fromObject) {
    // Values outside float range parse to infinity without error.
    return Float.parseFloat((String) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link StringToFloatConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getStringToFloatStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(StringToFloatConverter.singleton);
  }
}
