package eu.zenladex.gui.utils.databindings;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from Float to String which simply calls {@link Float#toString(float)} on the input.
 */
public class FloatToStringConverter extends Converter {
  /** The singleton for this converter. */
  public static final FloatToStringConverter singleton = new FloatToStringConverter();

  /**
   * Sole constructor.
   */
  public FloatToStringConverter() {
    // Declares the primitive float type as the source, so bindings match it against float-typed
    // properties.
    super(Float.TYPE, String.class);
  }

  @Override
  public Object convert(final Object fromObject) {
    // The cast unboxes, so a null input throws NullPointerException and a non-Float input throws
    // ClassCastException.
    return Float.toString((float) fromObject);
  }

  /**
   * Get an {@link UpdateValueStrategy} using the singleton {@link FloatToStringConverter}.
   * @return an {@link UpdateValueStrategy} using the singleton converter.
   */
  public static UpdateValueStrategy getFloatToStringStrategy() {
    return DataBindingUtils.createUpdateValueStrategy(FloatToStringConverter.singleton);
  }
}
