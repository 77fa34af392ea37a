package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A {@link IValidator} which checks that a String can be converted to a finite single-precision float value.
 */
public class StringToFloatValidator implements IValidator {
  private final String property;

  /**
   * Create a {@link StringToFloatValidator} bound to the supplied property.
   * @param property The property to be checked.
   */
  public StringToFloatValidator(final String property) {
    this.property = property;
  }

  @Override
  public IStatus validate(final Object value) {
    // A non-String value, null included, is logged with its stack and rejected.
    if (!(value instanceof String)) {
      ErrorReport.reportWithStack(new StringBuilder("Invalid value: ").append(JavaUtils.getClassName(value)).toString());
      return ValidationStatus.error(new StringBuilder("Invalid ").append(property).toString());
    }
    try {
      // A value inside double range but beyond float range, such as "1e39", becomes infinite here
      // and is rejected as not finite.
      final float v = Float.parseFloat((String) value);
      if (Float.isNaN(v)) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" must not be 'Not A Number'").toString());
      }
      if (Float.isInfinite(v)) {
        return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" must be finite").toString());
      }
      return Status.OK_STATUS;
    } catch (final NumberFormatException exc) {
      // This also covers empty or blank strings.
      return ValidationStatus.error(new StringBuilder(String.valueOf(property)).append(" has an invalid number format").toString());
    }
  }

  /**
   * Get an {@link UpdateValueStrategy} using a {@link StringToFloatValidator} and the
   * {@link StringToFloatConverter} singleton.
   * @param propertyName the name of the supplied property.
   * @return an {@link UpdateValueStrategy} using the validator and the singleton converter.
   */
  public static UpdateValueStrategy getStringToFloatValidatingStrategy(final String propertyName) {
    return DataBindingUtils.createUpdateValueStrategy(new StringToFloatValidator(propertyName),
        StringToFloatConverter.singleton);
  }
}
