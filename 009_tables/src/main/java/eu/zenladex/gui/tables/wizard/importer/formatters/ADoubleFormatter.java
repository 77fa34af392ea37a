/*
 * Base for formatters that produce Double values. It holds a DecimalFormat and its pattern,
 * formats converted numbers with it, reports the pattern for the final column, and paints a text
 * field that edits the pattern live. Subclasses supply only convertSource.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.JavaUtils;

import java.text.DecimalFormat;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class ADoubleFormatter<T> extends ColumnDataFormatter<T, Double> {
  private static final String DEFAULT_PATTERN;

  static {
    // Built once from JavaUtils.generateFormatString with the arguments 2, true and false, and
    // used whenever no pattern is given.
    DEFAULT_PATTERN = JavaUtils.generateFormatString(2, true, false);
  }

  private final DecimalFormat format;
  private String pattern;

  protected ADoubleFormatter(Class<T> sourceType, Factory<T, Double> factory, Optional<String> initialFormat) {
    super(sourceType, Double.class, factory);
    // Unlike the date and time bases, a given pattern is not checked here, so an invalid one makes
    // the DecimalFormat constructor throw IllegalArgumentException.
    this.pattern = Preconditions.checkNotNull(initialFormat).orElse(DEFAULT_PATTERN);
    this.format = new DecimalFormat(pattern);
  }
  
  @Override
  public final String formatConverted(Double convertedValue) {
    // A null value shows as empty text.
    return convertedValue == null ? "" : format.format(convertedValue);
  }

  @Override
  public final Optional<String> getFormatPattern() {
    return Optional.of(pattern);
  }

  @Override
  public final void paint(Composite parent, IRefreshCallback refreshCallback) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(2, false));

    Label formatLabel = new Label(container, SWT.NONE);
    formatLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    formatLabel.setText("Visualization format: ");

    Text formatText = new Text(container, SWT.BORDER);
    formatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    formatText.setText(pattern);
    // applyPattern runs before the field is assigned, so a rejected pattern leaves the field
    // unchanged and the catch restores the last good pattern in the format. Blank input is
    // skipped, but refresh still runs on every edit.
    formatText.addModifyListener(e -> {
      String newPattern = formatText.getText().trim();
      if (!newPattern.isEmpty()) {
        try {
          format.applyPattern(newPattern);
          pattern = newPattern;
        }
        catch (IllegalArgumentException e1) {
          // Unable to apply the pattern
          format.applyPattern(pattern);
        }

      }
      refreshCallback.refresh(false);
    });
  }
}
