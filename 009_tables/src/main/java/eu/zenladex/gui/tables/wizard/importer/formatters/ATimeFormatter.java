/*
 * Base for formatters whose converted value is a Time. It keeps a display pattern with a matching
 * SimpleDateFormat, formats converted times with it, and reports the pattern for the final column.
 * paint builds a two-column grid with any subclass conversion widgets first and then a field for
 * the display pattern. Subclasses supply convertSource and may add conversion widgets.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.tables.wizard.importer.formatters.utils.DateTimeUtils;
import eu.zenladex.gui.types.Time;

import java.text.SimpleDateFormat;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class ATimeFormatter<T> extends ColumnDataFormatter<T, Time> {
  private final SimpleDateFormat format;
  /**
   * Always the pattern currently applied to format, since edits assign it before applying it.
   */
  private String pattern;

  protected ATimeFormatter(Class<T> sourceType, Factory<T, Time> factory, Optional<String> initialFormat) {
    super(sourceType, Time.class, factory);
    // A pattern that DateTimeUtils does not accept as a time format, or an empty Optional, is
    // replaced by the default time format. A null Optional throws.
    this.pattern = Preconditions.checkNotNull(initialFormat)
        .filter(DateTimeUtils::isTimeFormat)
        .orElse(Time.defaultTimeFormatString());
    this.format = new SimpleDateFormat(pattern);
  }
  
  @Override
  public final String formatConverted(Time convertedValue) {
    // A null time becomes empty text instead of reaching toJavaDate.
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
    // Trimmed blank text turns into null. The pattern and format change only when isTimeFormat
    // accepts the text, and only then is a display-only refresh(false) requested.
    formatText.addModifyListener(e -> {
      String newPattern = Strings.emptyToNull(formatText.getText().trim());
      if (DateTimeUtils.isTimeFormat(newPattern)) {
        pattern = newPattern;
        format.applyPattern(pattern);
        refreshCallback.refresh(false);
      }
    });
  }

  /**
   * Empty by default. Subclasses can add their own rows to the grid, and these appear before the
   * visualization row.
   */
  protected void createConversionWidgets(Composite container, IRefreshCallback refreshCallback) {
  }
}
