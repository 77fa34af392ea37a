/*
 * Reads the comma-separated product properties for project file extensions and their display
 * names, for file dialogs; e.g. ".a,.b" gives [".a", ".b"], filters ["*.a", "*.b"] and default
 * ".a", and when a property is unset ".*" is used.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.gui.Product;

import java.util.Arrays;

class Utils {
  private static final String PRODUCT_ATTRIBUTE_EXTENSION = "extension";
  private static final String PRODUCT_ATTRIBUTE_EXTENSION_NAME = "extensionName";

  private Utils() {}

  public static String[] getExtensions() {
    return Product.getProperty(PRODUCT_ATTRIBUTE_EXTENSION, ".*").split(",");
  }

  public static String getDefaultExtension() {
    return getExtensions()[0];
  }

  public static String[] getFilterExtensions() {
    return Arrays.stream(getExtensions()).map(e -> "*" + e).toArray(String[]::new);
  }

  public static String[] getFilterExtensionsName() {
    return Product.getProperty(PRODUCT_ATTRIBUTE_EXTENSION_NAME, ".*").split(",");
  }
}
