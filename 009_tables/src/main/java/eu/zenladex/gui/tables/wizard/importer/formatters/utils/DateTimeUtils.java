/*
 * Static checks for format strings, used to validate user-entered patterns. Each check first
 * requires the string to be a valid SimpleDateFormat pattern. The date and time checks then also
 * require IFormat to recognise the format for Date or Time.
 */
package eu.zenladex.gui.tables.wizard.importer.formatters.utils;

import com.google.common.base.Strings;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.Time;

import java.text.SimpleDateFormat;

public class DateTimeUtils {

    public static boolean isDateFormat(String format) {
        // Both conditions must hold. A pattern that SimpleDateFormat accepts still fails if
        // IFormat does not match it for Date.
        if (isSimpleDateFormat(format))
            if (IFormat.is(Date.class, format).isPresent())
                return true;
        return false;
    }

    public static boolean isTimeFormat(String format) {
        if (isSimpleDateFormat(format))
            if (IFormat.is(Time.class, format).isPresent())
                return true;
        return false;
    }

    public static boolean isSimpleDateFormat(String format) {
        // A null or whitespace-only string becomes empty and is rejected, so callers may pass
        // null.
        final String trimmed = Strings.nullToEmpty(format).trim();
        if (trimmed.isEmpty())
            return false;
        try {
            // The instance is built only to validate the pattern. "HH:mm" passes, while "qq"
            // throws IllegalArgumentException because 'q' is not a pattern letter.
            new SimpleDateFormat(trimmed);
            return true;
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

    private DateTimeUtils() {}
}
