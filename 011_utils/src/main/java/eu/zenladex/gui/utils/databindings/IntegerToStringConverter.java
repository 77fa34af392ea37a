package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from Integer to String which simply calls {@link Integer#toString(int)} on the input.
 */
public class IntegerToStringConverter extends Converter {
  /** The singleton for this converter. */
  public static final IntegerToStringConverter singleton = new IntegerToStringConverter();

  /**
   * Sole constructor.
   */
  public IntegerToStringConverter() {
    // Declares the primitive int type as the source, so bindings match it against int-typed
    // properties.
    super(Integer.TYPE, String.class);
  }

  @Override
  public Object convert(final Object fromObject) {
    // The cast unboxes, so null throws NullPointerException and a non-Integer throws
    // ClassCastException.
    return Integer.toString((int) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link IntegerToStringConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getIntegerToStringStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(IntegerToStringConverter.singleton);
  }
}
