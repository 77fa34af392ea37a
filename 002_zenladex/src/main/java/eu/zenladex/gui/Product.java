package eu.zenladex.gui;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.RGB;
import org.osgi.framework.Bundle;

/**
 * Static class to help the developer manage products.
 */
public final class Product {

   /** 'licenseLibrary' property key. */
   private static final String LICENSE_LIBRARY_PROPERTY = "licenseLibrary";

   /** 'windowImages' property key. */
   private static final String WINDOW_IMAGES_PROPERTY = "windowImages";

   /** Product object associated with the running product. */
   private static final IProduct product = Platform.getProduct();;

   /**
    * @param defaultValue
    *            default value if there is no product defined.
    * @return name of the running product or default value if no product is
    *         running, if product's name is null or empty.
    */
   public static String getName(String defaultValue) {
      if (product == null) {
         return defaultValue;
      }

      String name = product.getName();
      if (Strings.isNullOrEmpty(name)) {
         return defaultValue;
      }

      return name;
   }

   /**
    * @return value of the product's 'licenseLibrary' property or
    *         <code>null</code> if no product is running or if the property is
    *         not defined.
    */
   public static String getLicenseLibrary() {
      String licenseLibrary = getProperty(LICENSE_LIBRARY_PROPERTY, null);
      if (licenseLibrary == null) {
         // getName(null) returns null when no product is running, so the message then reads
         // "Product 'null'".
         ErrorReport.report("Product '" + getName(null) + "' doesn't define a valid '" + LICENSE_LIBRARY_PROPERTY + "' property");
      }

      return licenseLibrary;
   }

   /**
    * @param key
    *            property key.
    * @param fallbackValue
    *            value returned if the property can't be read.
    * @return value of the given product property or fallback value if no
    *         product is running, if key is null or if the property is not
    *         defined.
    */
   public static String getProperty(String key, String fallbackValue) {
      if (product == null) {
         return fallbackValue;
      }

      if (key == null) {
         return fallbackValue;
      }

      String value = product.getProperty(key);
      if (value == null) {
         return fallbackValue;
      }

      return value;
   }

   /**
    * @param fallbackValue
    *            default value if there is no product defined.
    * @return bundle's ID of the running product or default value if no product
    *         is running.
    */
   public static String getConfigurationPluginID(String fallbackValue) {
      if (product == null) {
         return fallbackValue;
      }

      // Unlike the other getters, this ignores the fallback once a product exists.
      return product.getDefiningBundle().getSymbolicName();
   }

   /**
    * Pattern used to extract the major and minor parts of the product's
    * version.
    */
   private static final Pattern VERSION_PATTERN = Pattern.compile("^[0-9]+\\.[0-9][0-9]?(\\.[0-9]+)?");

   /**
    * @param fallbackValue
    *            default value if the licence can't be read.
    * @return the application's license version or default value if no product
    *         is running or if product doesn't specify a valid license version
    *         (a valid value must follow format x.xx).
    */
   public static String getLicenseVersion(String fallbackValue) {
      // The minor is zero padded to two digits: bundle version "2.5.0" gives "2.05", and "2.12"
      // gives "2.12".
      return getInnerVersion("%d.%02d", fallbackValue);
   }

   /**
    * @param fallbackValue
    *            default value if the licence can't be read.
    * @return the application version or default value if no product is running.
    */
   public static String getProductVersion(String fallbackValue) {
      // The minor is not padded: "2.05.1" gives "2.5".
      return getInnerVersion("%d.%d", fallbackValue);
   }

   /**
    * @param format
    *           format used to display the version.
    * @param fallbackValue
    *            value returned if defined product doesn't provide any valid
    *            version.
    * @return the application's license version or default value if no product
    *         is running or if product doesn't specify a valid license version
    *         (a valid value must follow format x.xx).
    */
   private static String getInnerVersion(String format, String fallbackValue) {
      if (product == null) {
         return fallbackValue;
      }

      String version = getResourceString(product.getDefiningBundle(), "Bundle-Version");
      if (version == null) {
         return fallbackValue;
      }
      Matcher productVersionMatcher = VERSION_PATTERN.matcher(version);
      if (!productVersionMatcher.find()) {
         return fallbackValue;
      }

      int start = productVersionMatcher.start();
      int end = productVersionMatcher.end();

      // After a match there are always at least two parts, so parts[1] exists. Only major and
      // minor are used; micro is dropped.
      String[] parts = version.substring(start, end).split("\\.");

      // Can throw NumberFormatException if the major number is larger than an int can hold.
      int major = Integer.parseInt(parts[0]);
      int middle = Integer.parseInt(parts[1]);

      return String.format(format, major, middle);
   }

   /**
    * @param bundle
    *           {@link Bundle} instance.
    * @param headerName
    *           header name in bundle's manifest.
    * @return value of the specified header in bundle's manifest or
    *         <code>null</code> if bundle doesn't have header.
    */
   private static String getResourceString(Bundle bundle, String headerName) {
      Dictionary<String, String> headers = bundle.getHeaders();

      String value = headers.get(headerName);
      // The header value is passed through Platform.getResourceString, so a localised key such as
      // "%key" is resolved from the bundle's resources.
      return value == null ? null : Platform.getResourceString(bundle, value);
   }

   /**
    * Static method to read color defined in the product.
    *
    * @param key
    *            key to find color in the product properties (value given as
    *            "red,green,blue").
    * @param fallbackValue
    *            value returned if key is null, or if there is no associated
    *            color, or if product is not define.
    * @return mixed parts of colors (red, green and blue) as integer values,
    *         or fallback value if there is no product, no associated color,
    *         or the color is invalid.
    */
   public static RGB readColor(String key, RGB fallbackValue) {
      if (product == null) {
         return fallbackValue;
      }

      if (key == null) {
         return fallbackValue;
      }

      String property = getProperty(key, null);
      if (property == null) {
         return fallbackValue;
      }

      try {
         // Expects exactly three comma separated integers, e.g. "255,128,0". Spaces around the
         // numbers make valueOf throw, and the catch below then returns the fallback.
         String[] colors = property.split(",");
         if (colors.length != 3) {
            ErrorReport.report("Invalid color: " + property);
            return fallbackValue;
         }

         // Out-of-range components such as 300 make the RGB constructor throw; that is also caught
         // and gives the fallback.
         return new RGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2]));
      } catch (Exception e) {
         ErrorReport.report(e);
      }

      return fallbackValue;
   }

   /**
    * Static method used to get the window images defined by the product.
    *
    * @return window images defined by the product.
    */
   public static List<ImageDescriptor> getWindowImages() {
      List<ImageDescriptor> ret = Lists.newArrayList();

      if (product != null) {
         Bundle productBundle = product.getDefiningBundle();
         String imagesProperty = product.getProperty(WINDOW_IMAGES_PROPERTY);

         if (imagesProperty != null) {
            // Entries are trimmed, so "a.png, b.png" works. An empty entry still goes through
            // getUrl and adds a descriptor.
            for (String imagePath : imagesProperty.split(",")) {
               URL imageUrl = getUrl(imagePath.trim(), productBundle);
               ret.add(ImageDescriptor.createFromURL(imageUrl));
            }
         }
      }

      return ret;
   }

   /**
    * @param path
    *           path (absolute or relative including) to the resource.
    * @param bundle
    *           {@link Bundle} instance.
    * @return {@link URL} object associated with given path.
    */
   private static URL getUrl(String path, Bundle bundle) {
      Preconditions.checkNotNull(path);
      Preconditions.checkNotNull(bundle);

      try {
         // An absolute URL is used as it is. Anything that doesn't parse as a URL is looked up
         // inside the product bundle, and that lookup returns null if the file is not there.
         return new URL(path);
      } catch (MalformedURLException e) {
         return FileLocator.find(bundle, new Path(path), null);
      }
   }
}
