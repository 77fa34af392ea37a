/*
 * Converts between sequence numbers and pixel positions for a sequence plot, using a linear map
 * between a value range and a pixel range. initialize stores the value range and derives the bar
 * layout from the pixel size of one unit and the margin in the properties. The CategoryCoord
 * methods and pixelToSeriesNumber read that stored state, so they need an earlier initialize call.
 * A negative pixel width is handled as a reversed axis.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public class SequenceConverter implements ConverterCont {
  protected final SequenceGraphProperties properties;
  protected DoubleRange doubleRange;
  /**
   * Set by initialize; innerSpace is always 0 there, so bars have no gap between them.
   */
  protected int marginSpace, barWidth, innerSpace;
  /**
   * initialize sets this to 1 and ignores its nSeries argument.
   */
  protected int nSeries;

  public static final class CategoryCoord {
    public CategoryCoord(int start, int end) {
      this.start = start;
      this.end = end;
    }

    public final int start, end;
  }

  public SequenceConverter(SequenceGraphProperties properties) {
    this.properties = properties;
  }

  /**
   * A null range returns at once, leaving the earlier layout fields unchanged.
   */
  public void initialize(DoubleRange doubleRange, IntRange pixelRange, int nSeries) {
    this.doubleRange = doubleRange;

    if (doubleRange == null) {
      return;
    }
    this.nSeries = 1;
    // One value unit in pixels; for example, value width 10 over 500 pixels gives 50, and with
    // margin 5 the bar is 50 - 10 = 40 wide, never less than 1.
    int lengthToPixel = Math.abs((int) Math.round(lengthToPixel(doubleRange, 1.0, pixelRange)));
    innerSpace = 0;
    marginSpace = properties.getMarginSpace();
    barWidth = Math.max(1, lengthToPixel - 2 * marginSpace);
  }

  /**
   * The bar span is always offset toward higher pixel values, after the start is rounded.
   */
  public final CategoryCoord valueToPixel(int value, IntRange pixelRange) {
    int off = marginSpace;
    int start = (int) Math.round(valueToPixel(doubleRange, value, pixelRange));
    return new CategoryCoord(start + off, start + off + barWidth);
  }

  @Override
  public double valueToPixel(DoubleRange doubleRange, double v, IntRange r) {
    // For example, value start 0 and width 10, pixel start 100 and width 500: v = 3 maps to 100 +
    // 3 * 500 / 10 = 250.
    return r.start + (v - doubleRange.start) * r.width / doubleRange.width;
  }

  @Override
  public double pixelToValue(DoubleRange doubleRange, int px, IntRange r) {
    return (px - r.start) * doubleRange.width / r.width + doubleRange.start;
  }

  @Override
  public double lengthToPixel(DoubleRange doubleRange, double l, IntRange r) {
    return l * r.width / doubleRange.width;
  }

  @Override
  public double pixelToLength(DoubleRange doubleRange, int l, IntRange r) {
    return l * doubleRange.width / r.width;
  }

  public double[] getTicks(DoubleRange domain, int numberOfTicks) {
    // One tick per integer; domain 2.3 to 5.0 gives begin 2, end ceil(5.001) = 6, so the ticks are
    // 2, 3, 4 and 5.
    int begin = (int) Math.floor(domain.start), end = (int) Math.ceil(domain.end + 1e-3);
    int n = end - begin;
    double[] ret = new double[n];
    for (int i = 0; i < n; ++i) {
      ret[i] = i + begin;
    }
    return ret;
  }

  public CategoryCoord valueToPixel(int serieNumber, int value, IntRange pixelRange) {
    // Each series index moves the bar one bar width plus gap further into the slot.
    int off = marginSpace + (barWidth + innerSpace) * serieNumber;
    int start = (int) valueToPixel(doubleRange, value, pixelRange);
    if (pixelRange.width >= 0) {
      return new CategoryCoord(start + off, start + off + barWidth);
    } else {
      // On a reversed axis the span extends downward from the slot start.
      return new CategoryCoord(start - (off + barWidth), start - off);
    }
  }

  /**
   * Method transforming pixel value to serie number along with side of serie
   * bar.<br>
   * Serie number is fraction number with -0.5 value below first serie and
   * (number of series) - 0.5 above last serie<br>
   * Integer values correspond to serie with the lowest index. Values with .5
   * part correspond to area between serie numbers
   */
  public double pixelToSeriesNumber(int px, IntRange pixelRange) {
    // The floor of the fractional value is the slot, and catPx is where that slot starts in
    // pixels.
    double catNumber = pixelToValue(doubleRange, px, pixelRange);
    int catPx = (int) valueToPixel(doubleRange, Math.floor(catNumber), pixelRange);
    int off = marginSpace;
    if (pixelRange.width >= 0) {
      // Pixels in the leading margin give -0.5.
      if (px < catPx + marginSpace)
        return -0.5;
      // For example, catPx 100, margin 5 and bar 40: px 120 lies in 105 to 144, so it returns 0.
      for (int i = 0; i < nSeries; ++i) {
        if (px >= catPx + off && px < catPx + off + barWidth)
          return i;
        else if (px < catPx + off + barWidth + innerSpace)
          return i + 0.5;
        off += barWidth + innerSpace;
      }
    } else {
      // Mirrors the forward case with the comparisons reversed for a reversed axis.
      if (px > catPx - marginSpace)
        return -0.5;
      for (int i = 0; i < nSeries; ++i) {
        if (catPx - (off + barWidth) <= px && px < catPx - off)
          return i;
        else if (px > catPx - (off + barWidth + innerSpace))
          return i + 0.5;
        off += barWidth + innerSpace;
      }
    }
    // Pixels past every bar give the value after the last series.
    return nSeries - 0.5;
  }
}
