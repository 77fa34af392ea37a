/*
 * Packs triples of axis name, column name and value into one separator-delimited string, and
 * splits such a string back into a flat array.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Strings;

import eu.zenladex.utils.ErrorReport;

public class TooltipUtils {

  /** tooltip separator */
  private static final String PROPERTY_SEPARATOR = "#";

  /** tooltip separator */
  private static final String FIELD_SEPARATOR = "=";


  /**
   * Function that encodes the specified properties and values into a tooltip-like string.
   */
  public static String encodeTooltip(String[] properties) {
    StringBuilder builder = new StringBuilder("");
    //
    // Encode
    //
    if (properties.length % 3 != 0) {
      // A length not divisible by three is reported and gives an empty string.
      ErrorReport.report("No matching between properties and values");
      return builder.toString();
    }

    for (int i = 0; i < properties.length; i += 3) {
      String nameAxis = properties[i];
      String nameCol = properties[i + 1];
      String value = properties[i + 2];
      // Example: {"x","col","3"} encodes to "x=col=3#".
      builder.append(nameAxis).append(FIELD_SEPARATOR).append(nameCol).append(FIELD_SEPARATOR).append(value).append(
          PROPERTY_SEPARATOR);
    }


    return builder.toString();
  }

  /**
   * Decode a simple tooltip.
   */
  public static String[] decodeTooltip(String toolTip) {

    if (Strings.isNullOrEmpty(toolTip)) {
      return new String[0];
    }

    // Splits on either separator as a regex; String.split drops the trailing empty field, so
    // "x=col=3#" decodes to [x, col, 3].
    String[] fields = toolTip.split("(" + PROPERTY_SEPARATOR + "|" + FIELD_SEPARATOR + ")");
    return fields;
  }
}
