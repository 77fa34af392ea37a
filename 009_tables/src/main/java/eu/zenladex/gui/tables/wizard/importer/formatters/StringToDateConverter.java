/*
 * Parses String cells into Date values with an editable input pattern, then formats the results
 * with ADateFormatter's display pattern. Its conversion widgets are created first, so the
 * input-format row sits above the visualization-format row. The two patterns are independent:
 * changing one does not touch the other.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.wizard.importer.formatters.utils.DateTimeUtils;
import eu.zenladex.gui.types.Date;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StringToDateConverter extends ADateFormatter<String> {

  public static class StringToDateConverterFactory extends Factory<String, Date> {
    public static final StringToDateConverterFactory INSTANCE = new StringToDateConverterFactory();

    private static final String NAME = "Date";

    private StringToDateConverterFactory() {
      super(NAME);
    }

    @Override
    public StringToDateConverter createFormatter(Optional<String> pattern) {
      // The pattern argument is ignored, so the display pattern starts from the default datetime
      // format.
      return new StringToDateConverter(this);
    }
  }

  /**
   * Starts as the default datetime format and changes only through the input-format field.
   */
  private String parsingPattern = Date.defaultDatetimeFormatString();

  private StringToDateConverter(StringToDateConverterFactory factory) {
    super(String.class, factory, Optional.empty());
  }

  @Override
  public Date convertSource(String sourceValue) {
    // Any exception from Date.valueOf, such as text that does not match parsingPattern, becomes
    // null. An unparseable cell therefore turns into an empty value instead of stopping the
    // preview or the import.
    try {
      return sourceValue == null ? null : Date.valueOf(sourceValue, parsingPattern);
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void createConversionWidgets(Composite container, IRefreshCallback refreshCallback) {
    Label formatLabel = new Label(container, SWT.NONE);
    formatLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    formatLabel.setText("Input format: ");

    Text formatText = new Text(container, SWT.BORDER);
    formatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    formatText.setText(parsingPattern);
    formatText.addModifyListener(e -> {
      // Blank text becomes null, and only a pattern accepted by isSimpleDateFormat is stored.
      // refresh(true) is requested because every parsed value depends on this pattern.
      String newPattern = Strings.emptyToNull(formatText.getText().trim());
      if (DateTimeUtils.isSimpleDateFormat(newPattern)) {
        parsingPattern = newPattern;
        refreshCallback.refresh(true);
      }
    });
  }
}
