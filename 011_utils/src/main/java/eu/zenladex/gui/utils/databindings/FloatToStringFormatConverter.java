package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IModelObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} from Float to String which formats the number in the supplied number of digits for the fraction
 * part (and returns the String equivalent of the resulting number).
 */
public class FloatToStringFormatConverter extends Converter implements IModelObject {
  /**
   * One format shared by all conversions; its pattern is rebuilt whenever any of the three
   * settings changes.
   */
  private final DecimalFormat format = new DecimalFormat();
  private int fractionDigits;
  private boolean trailingZeros;
  private boolean scientificNotation;

  /**
   * Create a {@link FloatToStringFormatConverter} with default settings (number of fraction digits set to three, no
   * trailing zeros printed, no scientific notation used).
   */
  public FloatToStringFormatConverter() {
    super(Float.TYPE, String.class);
    this.fractionDigits = 3;
    this.trailingZeros = false;
    this.scientificNotation = false;
    // Builds the pattern from the initial settings, since the listeners below fire only on later
    // setter calls.
    updatePattern();
    // Every setter fires an event through changeSupport, so this listener keeps the pattern in
    // step with the current settings.
    final PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        updatePattern();
      }
    };
    // Registered on the same support object outside callers use, so a caller's listener may run
    // before or after the pattern is rebuilt.
    changeSupport.addPropertyChangeListener("fractionDigits", listener);
    changeSupport.addPropertyChangeListener("trailingZeros", listener);
    changeSupport.addPropertyChangeListener("scientificNotation", listener);
  }

  /**
   * Create a {@link FloatToStringFormatConverter} with the supplied settings.
   * @param fractionDigits the number of digits of the fraction part to be printed.
   * @param trailingZeros whether trailing zeros must be printed.
   * @param scientificNotation whether the format must use scientific notation.
   */
  public FloatToStringFormatConverter(final int fractionDigits,
      final boolean trailingZeros, final boolean scientificNotation) {
    super(Float.TYPE, String.class);
    this.fractionDigits = fractionDigits;
    this.trailingZeros = trailingZeros;
    this.scientificNotation = scientificNotation;
    // Applied before the listeners exist, because setting the fields directly here fires no
    // events.
    updatePattern();
    final PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        updatePattern();
      }
    };
    changeSupport.addPropertyChangeListener("fractionDigits", listener);
    changeSupport.addPropertyChangeListener("trailingZeros", listener);
    changeSupport.addPropertyChangeListener("scientificNotation", listener);
  }

  /**
   * The three settings together define the pattern; changing one rebuilds it from all three.
   */
  private void updatePattern() {
    format.applyPattern(JavaUtils.generateFormatString(fractionDigits, trailingZeros, scientificNotation));
  }

  /**
   * Get the number of digits for the fraction part shown by this converter.
   * @return the number of digits for the fraction part shown by this converter.
   */
  public int getFractionDigits() {
    return fractionDigits;
  }

  /**
   * Set the number of digits for the fraction part shown by this converter.
   * @param fractionDigits the number of digits for the fraction part shown by this converter.
   */
  public void setFractionDigits(final int fractionDigits) {
    // Boxed so it can be passed as an event value; PropertyChangeSupport fires nothing when old
    // and new are equal, and then the pattern is not rebuilt.
    final Integer old = this.fractionDigits;
    this.fractionDigits = fractionDigits;
    firePropertyChange("fractionDigits", old, fractionDigits);
  }

  /**
   * Check whether this converter shows trailing zeros.
   * @return whether this converter shows trailing zeros.
   */
  public boolean isTrailingZeros() {
    return trailingZeros;
  }

  /**
   * Set whether this converter shows trailing zeros.
   * @param trailingZeros whether this converter shows trailing zeros.
   */
  public void setTrailingZeros(final boolean trailingZeros) {
    // Same as above: setting an unchanged value fires no event.
    final Boolean old = this.trailingZeros;
    this.trailingZeros = trailingZeros;
    firePropertyChange("trailingZeros", old, trailingZeros);
  }

  /**
   * Check whether this converter uses scientific notation.
   * @return whether this converter uses scientific notation.
   */
  public boolean isScientificNotation() {
    return scientificNotation;
  }

  /**
   * Set whether this converter uses scientific notation.
   * @param scientificNotation whether this converter uses scientific notation.
   */
  public void setScientificNotation(final boolean scientificNotation) {
    final Boolean old = this.scientificNotation;
    this.scientificNotation = scientificNotation;
    firePropertyChange("scientificNotation", old, scientificNotation);
  }

  @Override
  public Object convert(final Object fromObject) {
    // Unboxing cast: null throws NullPointerException and a non-Float throws ClassCastException.
    final float value = (float) fromObject;
    return format.format(value);
  }

  /**
   * Initialised by field order after the constructor bodies' pattern setup but before they
   * register listeners, so it is non-null by the time they use it.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  @Override
  public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  @Override
  public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(propertyName, listener);
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  protected void fireIndexedPropertyChange(final String propertyName, final int index, final Object oldValue, final Object newValue) {
    changeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
  }

  protected void firePropertyChange(final PropertyChangeEvent event) {
    changeSupport.firePropertyChange(event);
  }
}
