package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A {@link IValidator} which checks that a String can be converted to a finite double-precision float value.
 */
public class StringToDoubleValidator implements IValidator {
  private final String property;

  /**
   * Create a {@link StringToDoubleValidator} bound to the supplied property.
   * @param property The property to be checked.
   */
  public StringToDoubleValidator(final String property) {
    this.property = property;
  }

  @Override
  public IStatus validate(final Object value) {
    // A non-String value, null included, is logged with its stack and rejected rather than parsed.
    if (!(value instanceof String)) {
      ErrorReport.reportWithStack(new StringBuilder("Invalid value: ").append(JavaUtils.getClassName(value)).toString());
      return ValidationStatus.error(new StringBuilder("Invalid ").append(property).toString());
    }
    try {
      // parseDouble accepts "NaN" and "Infinity", so each needs its own check below. An
      // overflowing literal such as "1e400" becomes infinite and is rejected.
      final double d = Double.parseDouble((String) value);
      if (Double.isNaN(d)) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" must not be 'Not A Number'").toString());
      }
      if (Double.isInfinite(d)) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" must be finite").toString());
      }
      return Status.OK_STATUS;
    } catch (final NumberFormatException e) {
      // This also covers the empty string. String.valueOf prints "null" when there is no property
      // name.
      return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" has an invalid number format").toString());
    }
  }

  /**
   * Get an {@link UpdateValueStrategy} using a {@link StringToDoubleValidator} and the
   * {@link StringToDoubleConverter} singleton.
   * @param propertyName the name of the supplied property.
   * @return an {@link UpdateValueStrategy} using the validator and the singleton converter.
   */
  public static UpdateValueStrategy getStringToDoubleValidatingStrategy(final String propertyName) {
    return DataBindingUtils.createUpdateValueStrategy(new StringToDoubleValidator(propertyName),
        StringToDoubleConverter.singleton);
  }
}
