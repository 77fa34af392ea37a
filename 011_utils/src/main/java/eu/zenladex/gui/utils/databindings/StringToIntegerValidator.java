package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A {@link IValidator} which checks that a String can be converted to an integer value.
 */
public class StringToIntegerValidator implements IValidator {
  private final String property;
  /**
   * When null, there is no lower bound. Both bounds are inclusive.
   */
  private final Integer minValue;
  private final Integer maxValue;

  /**
   * Create a {@link StringToIntegerValidator} bound to the supplied property.
   * @param property The property to be checked.
   */
  public StringToIntegerValidator(final String property) {
    // Without bounds, any value that parses as an int is accepted.
    this.property = property;
    this.minValue = null;
    this.maxValue = null;
  }

  /**
   * Create a {@link StringToIntegerValidator} bound to the supplied minimum and maximum values and to the supplied
   * property.
   * @param property The property to be checked.
   * @param min the minimum acceptable value, inclusive.
   * @param max the maximum acceptable value, inclusive.
   */
  public StringToIntegerValidator(final String property, final Integer min, final Integer max) {
    // Either bound may be null to leave that side open. The constructor does not check that min is
    // at most max; if min is above max, every value fails one of the two checks.
    this.property = property;
    this.minValue = min;
    this.maxValue = max;
  }

  @Override
  public IStatus validate(final Object value) {
    // A non-String value, null included, is logged with its stack and rejected.
    if (!(value instanceof String)) {
      ErrorReport.reportWithStack(new StringBuilder("Invalid value: ").append(JavaUtils.getClassName(value)).toString());
      return ValidationStatus.error(new StringBuilder("Invalid ").append(property).toString());
    }
    try {
      // Overflow beyond int range throws NumberFormatException, so it is reported as a format
      // error, not as a bound violation.
      final Integer intValue = Integer.parseInt((String) value);
      // Bounds are inclusive. With min 1 and max 10, both 1 and 10 pass, while 0 fails here and 11
      // fails below.
      if (minValue != null && intValue < minValue) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" is lower than minimum value ").append(minValue).toString());
      }
      if (maxValue != null && intValue > maxValue) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" is greater than maximum value ").append(maxValue).toString());
      }
      return Status.OK_STATUS;
    } catch (final NumberFormatException exc) {
      // This also covers empty strings and decimals such as "1.5".
      return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" has an invalid number format").toString());
    }
  }

  /**
   * Get an {@link UpdateValueStrategy} using a {@link StringToIntegerValidator} and the
   * {@link StringToIntegerConverter} singleton.
   * @param propertyName the name of the supplied property.
   * @return an {@link UpdateValueStrategy} using the validator and the singleton converter.
   */
  public static UpdateValueStrategy getStringToIntegerValidatingStrategy(final String propertyName) {
    return DataBindingUtils.createUpdateValueStrategy(new StringToIntegerValidator(propertyName),
        StringToIntegerConverter.singleton);
  }

  /**
   * Get an {@link UpdateValueStrategy} using a {@link StringToIntegerValidator} and the
   * {@link StringToIntegerConverter} singleton.
   * @param propertyName the name of the supplied property.
   * @param min the minimum acceptable value, inclusive.
   * @param max the maximum acceptable value, inclusive.
   * @return an {@link UpdateValueStrategy} using the validator and the singleton converter.
   */
  public static UpdateValueStrategy getStringToIntegerValidatingStrategy(final String propertyName,
      final Integer min, final Integer max) {
    // The bounds are checked only by the validator; the converter accepts any int.
    return DataBindingUtils.createUpdateValueStrategy(new StringToIntegerValidator(propertyName, min, max),
        StringToIntegerConverter.singleton);
  }
}
