/*
 * Parses text cells into Time values using an input pattern that the user can edit in the wizard.
 * The pattern starts as Time's default format string. The modify listener replaces it only when
 * the trimmed text is a valid SimpleDateFormat pattern, and then asks the wizard to refresh so
 * that convertSource runs again with the new pattern.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.wizard.importer.formatters.utils.DateTimeUtils;
import eu.zenladex.gui.types.Time;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StringToTimeConverter extends ATimeFormatter<String> {

    /**
     * Shared between the text-field listener and convertSource, so each conversion uses the last
     * valid pattern the user entered.
     */
    private String parsingPattern = Time.defaultTimeFormatString();

    public static class StringToTimeConverterFactory extends ColumnDataFormatter.Factory<String, Time> {
        public final static StringToTimeConverterFactory INSTANCE = new StringToTimeConverterFactory();
        private final static String NAME = "Time"; //$NON-NLS-1$

        private StringToTimeConverterFactory() {
            super(NAME);
        }

        @Override
        public StringToTimeConverter createFormatter(Optional<String> initialFormat) {
            return new StringToTimeConverter(this);
        }
    }

    private StringToTimeConverter(StringToTimeConverterFactory factory) {
        super(String.class, factory, Optional.empty());
    }

    @Override
    public Time convertSource(String sourceValue) {
        try {
            if (sourceValue == null)
                return null;
            // Any exception thrown while parsing with the current pattern is caught below, so a
            // cell that does not match the pattern becomes null.
            return Time.valueOf(sourceValue, parsingPattern);
        }
        catch (Exception nfe) {
            return null;
        }
    }

    @Override
    protected void createConversionWidgets(Composite container, IRefreshCallback refreshCallback) {
        Label formatLabel = new Label(container, SWT.NONE);
        formatLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        formatLabel.setText("Input format: "); //$NON-NLS-1$
        // The field starts with the current pattern, so reopening the widgets shows the pattern in
        // effect.
        Text formatText = new Text(container, SWT.BORDER);
        formatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        formatText.setText(parsingPattern);
        formatText.addModifyListener((e) -> {
            // Blank input becomes null, which isSimpleDateFormat rejects, so clearing the field
            // keeps the previous pattern rather than emptying it.
            String newPattern = Strings.emptyToNull(formatText.getText().trim());
            if (DateTimeUtils.isSimpleDateFormat(newPattern)) {
                parsingPattern = newPattern;
                // The refresh runs only after a valid pattern is stored, so invalid intermediate
                // typing never triggers a refresh.
                refreshCallback.refresh(true);
            }
        });
    }
}
