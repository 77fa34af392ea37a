/*
 * Static helpers for the plot code: Guava functions that read properties from objects, rounding of
 * axis steps, font measurement passed to FontUtils, rectangle and point-to-line geometry,
 * conversion between RGB/RGBA and jzy3d colors, packing RGBA into four-int arrays, and estimating
 * the widest axis label for a domain. The methods do not call one another except the label-width
 * code using getStringWidth, and the only shared state is the two function constants.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.FontUtils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.NumberUtils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;

import java.text.DecimalFormat;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.jzy3d.colors.Color;

public class Utils {

  /**
   * Raw function shared by all callers; an argument that is not an IWithProperties throws
   * ClassCastException.
   */
  private static final Function propertyFunction = new Function() {
    public Object apply(Object s) {
      return ((IWithProperties) s).getProperties();
    }
  };

  @SuppressWarnings({ "unchecked" })
  public static <T> Function<IWithProperties<? extends T>, T> getPropertiesFunction() {
    // Hands out the same instance under any type parameter through an unchecked cast.
    return propertyFunction;
  }

  /**
   * Round the step into a pretty value.
   */
  public final static double roundStep(double step) {

    double sign = Math.signum(step);
    double aStep = Math.abs(step);

    // exp is the power of ten at or above the magnitude, so base lies in (0.1, 1]. Example: 37
    // gives exp 100, base 0.37, result 25; 0.3 gives exp 1, result 0.25. Zero gives base NaN,
    // every test fails, and the result is 0.
    double exp = Math.pow(10, Math.ceil(Math.log10(aStep)));
    double base = aStep / exp;

    if (base >= 1.) {
      return sign * 1. * exp; // 1.00
    }
    if (base >= .5) {
      return sign * .5 * exp; // 0.50
    }
    if (base >= .25) {
      return sign * .25 * exp; // 0.25
    }
    if (base >= .125) {
      return sign * .125 * exp; // 0.125
    }
    return sign * .1 * exp; // 0.10
  }


  public static int getFontHeight(FontDescriptor fd) {
    return FontUtils.getFontHeight(fd);
  }

  /**
   * Return the width of a given string with respect to the given font.
   */
  public static int getStringWidth(FontDescriptor fontDescriptor, String text) {
    return FontUtils.getStringWidth(fontDescriptor, text);
  }

  /**
   * Return the height of a given string with respect to the given font.
   */
  public static int getStringHeight(FontDescriptor fontDescriptor, String text) {
    return FontUtils.getStringHeight(fontDescriptor, text);
  }

  public static Rectangle setRectangleBounds(Rectangle r, Point p1, Point p2) {
    int x = Math.min(p1.x(), p2.x());
    int y = Math.min(p1.y(), p2.y());
    // The +1 makes the bounds cover both points inclusively: (2,3) and (5,1) give x 2, y 1, width
    // 4, height 3.
    int width = Math.abs(p2.x() - p1.x()) + 1;
    int height = Math.abs(p2.y() - p1.y()) + 1;
    r.setBounds(x, y, width, height);
    return r;
  }

  /**
   * Collects the root and every descendant figure recursively; the set removes duplicates.
   */
  public static Set<IFigure> getAllChildren(IFigure root) {
    Set<IFigure> children = Sets.newHashSet();
    children.add(root);
    for (Object childObject : root.getChildren()) {
      if (childObject instanceof IFigure) {
        IFigure childFigure = (IFigure) childObject;
        children.addAll(getAllChildren(childFigure));
      }
    }

    return children;
  }

  /**
   * Convert degree -> radiant
   */
  public static double degreeToRadiant(double degree) {
    return Math.toRadians(degree);
  }

  /**
   * Convert radiant -> degree
   */
  public static double radiantToDegree(double radiant) {
    return Math.toDegrees(radiant);
  }

  public static double distanceOfPointFromLine(int x, int y, Point orig, Point end) {
    return Math.abs(signedDistanceOfPointFromLine(x, y, orig, end));
  }

  public static double signedDistanceOfPointFromLine(int x, int y, Point orig, Point end) {
    // The numerator is twice the signed triangle area and den is the segment length, so the result
    // is the distance to the infinite line through both points, its sign telling the side. Equal
    // endpoints make den zero, giving infinity or NaN.
    int num = (end.y - orig.y) * x - (end.x - orig.x) * y + end.x * orig.y - end.y * orig.x;
    double den = Math.sqrt(Math.pow((end.y - orig.y), 2) + Math.pow((end.x - orig.x), 2));
    return num / den;
  }

  public static int getOddSize(int size) {
    // Equals 2*size-1, e.g. 4 gives 7.
    return ((size - 1) * 2) + 1;
  }

  public final static Color fromRgbToJzycolor(RGB rgb) {
    // Plain RGB has no alpha, so the result is fully opaque.
    return new Color(rgb.getRedFloat(), rgb.getGreenFloat(), rgb.getBlueFloat(), 1);
  }

  public final static Color fromRgbToJzycolor(RGBA rgb) {
    return new Color(rgb.getRedFloat(), rgb.getGreenFloat(), rgb.getBlueFloat(), rgb.getAlphaFloat());
  }

  public final static RGBA fromJzycolorToRgb(Color JZYcolor) {
    // Components are truncated, not rounded: 0.5 becomes 127.
    return RGBA.fromRGB(
      (int) (255 * JZYcolor.r),
      (int) (255 * JZYcolor.g),
      (int) (255 * JZYcolor.b),
      (int) (255 * JZYcolor.a));
  }

  public final static RGBA readRGBAColor(ICmdUnpacker reader, String propertyName) {
    // A property holding something other than an int[] throws ClassCastException here.
    int[] rgbValues = (int[]) reader.getPrimitive(propertyName);
    if (rgbValues == null) {
      return null;
    }
    // Wrong length or any component outside 0..255 yields null, so callers must handle null.
    if (rgbValues.length != 4) {
      return null;
    }

    int red = rgbValues[0];
    int green = rgbValues[1];
    int blue = rgbValues[2];
    int alpha = rgbValues[3];

    if ((red < 0) || (red > 255)) {
      return null;
    }
    if ((green < 0) || (green > 255)) {
      return null;
    }
    if ((blue < 0) || (blue > 255)) {
      return null;
    }
    if ((alpha < 0) || (alpha > 255)) {
      return null;
    }

    return RGBA.fromRGB(red, green, blue, alpha);
  }

  public final static void writeRGBAColor(ICmdPacker writer, String propertyName, RGBA color) {
    // Written in red, green, blue, alpha order, the order readRGBAColor expects.
    writer.add(propertyName, new int[] { color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() });
  }

  public static final Function<ISeries, ISeriesProperties> seriesProperties = new Function<ISeries, ISeriesProperties>() {
    @Override
    public ISeriesProperties apply(ISeries s) {
      return s.getProperties();
    }
  };

  public static int getMaxLabelWidth(DoubleRange domain, FontDescriptor fontDescriptor, IFormat<Double> format) {
    // A missing domain is measured as 0..1.
    if (domain == null) {
      domain = new DoubleRange(0d, 1d);
    }
    // Counts integer digits of the larger endpoint magnitude; domain -250..12 gives 3, so the
    // sample is about -3141.59, one digit wider plus a minus sign.
    int integerDigits = Math.max(
      String.valueOf((int) Math.abs(domain.getStart())).toCharArray().length,
      String.valueOf((int) Math.abs(domain.getEnd())).toCharArray().length);
    double sampleValue = -Math.PI * Math.pow(10, integerDigits); // put a minus to add a digit for the minus sign
    return Utils.getStringWidth(fontDescriptor, format.formatSafe(sampleValue));
  }

  @Deprecated
  public static int getMaxLabelWidth(DoubleRange domain, FontDescriptor fontDescriptor, DecimalFormat format) {
    if (domain == null) {
      domain = new DoubleRange(0d, 1d);
    }
    // Digits here come from log10 of the raw endpoints rather than their string length.
    int integerDigits = Math.max((int) Math.ceil(Math.log10(domain.getStart())), (int) Math.ceil(Math.log10(domain.getEnd())));
    double sampleValue = -Math.PI * Math.pow(10, integerDigits); // put a minus to add a digit for the minus sign
    // Prints the sample value to standard error on every call.
    System.err.println("Sample Value: " + sampleValue);
    return Utils.getStringWidth(fontDescriptor, format.format(sampleValue));
  }

  public static boolean isNotValid(Double v) {
    // Both overloads pass the check to NumberUtils.
    return NumberUtils.isNotValid(v);
  }

  public static boolean isNotValid(Float v) {
    return NumberUtils.isNotValid(v);
  }
}
