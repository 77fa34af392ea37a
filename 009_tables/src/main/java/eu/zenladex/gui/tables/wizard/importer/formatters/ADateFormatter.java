/*
 * Base for formatters whose converted value is a Date. It keeps a display pattern together with a
 * SimpleDateFormat built from it, uses that format for converted dates, and reports the pattern so
 * the wizard can set it on the final column. paint lays out a two-column grid: first any
 * conversion widgets a subclass adds, then a text field that edits the display pattern live.
 * Subclasses supply convertSource and may override createConversionWidgets.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.tables.wizard.importer.formatters.utils.DateTimeUtils;
import eu.zenladex.gui.types.Date;

import java.text.SimpleDateFormat;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class ADateFormatter<T> extends ColumnDataFormatter<T, Date> {
  private final SimpleDateFormat format;
  /**
   * Kept in step with format, because every change assigns the pattern and then applies it.
   */
  private String pattern;

  protected ADateFormatter(Class<T> sourceType, Factory<T, Date> factory, Optional<String> initialFormat) {
    super(sourceType, Date.class, factory);
    // A given pattern is kept only if DateTimeUtils accepts it as a date format. An empty Optional
    // or a rejected pattern falls back to the default datetime format, and a null Optional throws.
    this.pattern = Preconditions.checkNotNull(initialFormat)
        .filter(DateTimeUtils::isDateFormat)
        .orElse(Date.defaultDatetimeFormatString());
    this.format = new SimpleDateFormat(pattern);
  }
  
  @Override
  public final String formatConverted(Date convertedValue) {
    // A null date shows as empty text instead of reaching toJavaDate.
    return convertedValue == null ? "" : format.format(convertedValue.toJavaDate());
  }

  @Override
  public final Optional<String> getFormatPattern() {
    return Optional.of(pattern);
  }

  @Override
  public final void paint(Composite parent, IRefreshCallback refreshCallback) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(2, false));

    createConversionWidgets(container, refreshCallback);
    createVisualizationWidgets(container, refreshCallback);
  }

  private void createVisualizationWidgets(Composite container, IRefreshCallback refreshCallback) {
    Label formatLabel = new Label(container, SWT.NONE);
    formatLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    formatLabel.setText("Visualization format: ");

    Text formatText = new Text(container, SWT.BORDER);
    formatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    formatText.setText(pattern);
    // Blank input becomes null before validation. Only a pattern accepted by isDateFormat replaces
    // the current one, and otherwise the old pattern stays. refresh(false) is used because only
    // the display changed, whereas StringToDateConverter passes true when its parsing pattern
    // changes.
    formatText.addModifyListener(e -> {
      String newPattern = Strings.emptyToNull(formatText.getText().trim());
      if (DateTimeUtils.isDateFormat(newPattern)) {
        pattern = newPattern;
        format.applyPattern(pattern);
        refreshCallback.refresh(false);
      }
    });
  }

  /**
   * Hook for subclasses to add label and field pairs to the two-column grid above the
   * visualization row. Empty by default.
   */
  protected void createConversionWidgets(Composite container, IRefreshCallback refreshCallback) {
  }
}
