package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from Double to String which simply calls {@link Double#toString(double)} on the input.
 */
public class DoubleToStringConverter extends Converter {
  /** The singleton for this converter. */
  public static final DoubleToStringConverter singleton = new DoubleToStringConverter();

  /**
   * Sole constructor.
   */
  public DoubleToStringConverter() {
    // Declares the primitive double type as the source, so bindings match it against double-typed
    // properties.
    super(Double.TYPE, String.class);
  }

  @Override
  public Object convert(final Object fromObject) {
    // The cast unboxes, so a null input throws NullPointerException and a non-Double input throws
    // ClassCastException.
    return Double.toString((double) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link DoubleToStringConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getDoubleToStringStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(DoubleToStringConverter.singleton);
  }
}
