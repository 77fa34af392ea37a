/*
 * Base for the column formatters of the import wizard. Each one converts a source value of type S
 * to type D, turns the result into display text, and can paint its own settings widgets. A
 * formatter keeps the Factory that made it, and a factory builds new formatters from an optional
 * pattern. The wizard uses isConverter to decide whether a column must be replaced by one of the
 * destination type.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Preconditions;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ColumnDataFormatter<S, D> {
  public static interface IRefreshCallback {
    /**
     * The formatters here pass true after the parsing pattern changes and false after a display
     * pattern changes.
     */
    void refresh(boolean reload);
  }

  public static abstract class Factory<S, D> {
    private final String name;

    protected Factory(String name) {
      this.name = Preconditions.checkNotNull(name);
    }

    public final String getName() {
      return name;
    }

    /**
     * Implementations may ignore the pattern, as the converters here do.
     */
    public abstract ColumnDataFormatter<S, D> createFormatter(Optional<String> pattern);
  }

  private final Class<S> sourceType;
  private final Class<D> destinationType;
  private final Factory<S, D> factory;

  protected ColumnDataFormatter(Class<S> sourceType, Class<D> destinationType, Factory<S, D> factory) {
    this.sourceType = Preconditions.checkNotNull(sourceType);
    this.destinationType = Preconditions.checkNotNull(destinationType);
    this.factory = Preconditions.checkNotNull(factory);
  }

  public final Class<S> getSourceType() {
    return sourceType;
  }

  public final Class<D> getDestinationType() {
    return destinationType;
  }

  public final Factory<S, D> getFactory() {
    return factory;
  }

  /**
   * Compares by Class equality. For example, String to Date is a converter, while DateFormatter
   * (Date to Date) is not.
   */
  public final boolean isConverter() {
    return !getSourceType().equals(getDestinationType());
  }

  /**
   * A null source and a conversion that returns null both yield an empty string, so
   * formatConverted is not called with null from here.
   */
  public final String formatSource(S sourceValue) {
    D convertedVal = sourceValue == null ? null : convertSource(sourceValue);
    if (convertedVal == null) {
      return "";
    }
    else {
      return formatConverted(convertedVal);
    }
  }

  public abstract D convertSource(S sourceValue);

  public abstract String formatConverted(D convertedValue);

  public abstract Optional<String> getFormatPattern();

  /**
   * Default settings area for formatters with nothing to configure, such as the identity
   * formatter.
   */
  public void paint(Composite parent, IRefreshCallback refreshCallback) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout());

    Label label = new Label(container, SWT.NONE);
    label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
    label.setText("No further information required.");
  }
}
