package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AAxis;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

public abstract class ATernaryAxis extends AAxis {

  public static final int TOP_PADDING = 50;

  // offsets from the background
  protected final static int MARKER_HIGH = 5;

  protected final static int INNER_SPACE = 5;
  protected final static int NAME_SPACE = 5;
  protected final static int BORDER_SPACE = 10;

  protected final AxisPropertiesExtended axisProperties;

  protected final ResourceManager resMgr;
  protected final IRangeManagerNumeric<DoubleRange, ConverterCont> rangeManager;

  protected final Dimension preferredSize = new Dimension(0, 0);
  protected double[] ticks;
  protected IFormat<Double> format;

  public ATernaryAxis(ResourceManager resMgr, IRangeManagerNumeric<DoubleRange, ConverterCont> rangeManager,
      AxisPropertiesExtended properties) {
    // initialization
    this.rangeManager = rangeManager;
    this.resMgr = resMgr;
    this.axisProperties = properties;
    // The ticks of a domain the range manager already has; the listener below follows its changes.
    this.ticks = updateTicks();

    // take care of range updates
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // handle domain change
        boolean wasEmpty = ticks == null || ticks.length == 0;
        ticks = updateTicks();

        // handle ticks changes
        if (ticks.length == 0 ^ wasEmpty) {
          // revalidate must run on the display thread, so calls from elsewhere are posted
          // asynchronously.
          if (Display.getCurrent() != null) revalidate();
          else Display.getDefault().asyncExec(() -> revalidate());
        }
      }
    }, disposableChain, "domain").subscribe(rangeManager);

    // take care of property changes
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        repaint();

        String oldValue = (String) evt.getOldValue();
        String newValue = (String) evt.getNewValue();
        // if we had no name and now we have, add and issue revalidate, otherwise remove and issue revalidate
        if (Strings.isNullOrEmpty(oldValue) ^ Strings.isNullOrEmpty(newValue)) {
          revalidate();
        }
      }
    }, disposableChain, "axisName").subscribe(axisProperties);
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        repaint();
      }
    }, disposableChain, "axisColor", "axisWidth", "axisStyle").subscribe(axisProperties);
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        repaint();
        revalidate();
      }
    }, disposableChain, "fontName", "fontTicks").subscribe(axisProperties);
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // An unrecognised pattern throws instead of leaving the previous format in place.
        format =
            IFormat
                .is(properties.getFormatPattern())
                .map(f -> f.create(Double.class, properties.getFormatPattern()))
                .orElseThrow(IllegalStateException::new);

        // Same thread rule as the domain listener: act directly on the UI thread, otherwise post.
        if (Display.getCurrent() != null) {
          repaint();
          revalidate();
        }
        else {
          Display.getDefault().asyncExec(() -> {
            repaint();
            revalidate();
          });
        }
      }
    }, disposableChain, "formatPattern").subscribe(properties);

    // Set eagerly so formatting works before any formatPattern change event arrives.
    this.format =
        IFormat
            .is(properties.getFormatPattern())
            .map(f -> f.create(Double.class, properties.getFormatPattern()))
            .orElseThrow(IllegalStateException::new);
  }

  /**
   * Returns the max width of a label according to the current domain and the provided font
   * descriptor
   * 
   * @param fontDescriptor the font to be used
   * @return the max width of a label for displaying the tick values
   */
  protected int getMaxLabelWidth(FontDescriptor fontDescriptor) {
    return Utils.getMaxLabelWidth(getDomain(), fontDescriptor, format);
  }

  /**
   * Formats the provided value safely using the current format
   * 
   * @param value the value to be converted
   * @return the label describing the provided value
   */
  protected String format(double value) {
    return format.formatSafe(value);
  }

  /**
   * Returns ticks array
   * 
   * @return the ticks array: NOT COPIED (internal array)
   */
  public double[] getTicks() {
    return ticks;
  }

  /**
   * Returns the axis properties object
   * 
   * @return the associated axis properties
   */
  @Override
  public AxisProperties getProperties() {
    return axisProperties;
  }

  /**
   * 
   * @return the appropriate converter for this range manager
   */
  public ConverterCont getConverter() {
    return rangeManager.getConverter();
  }

  /**
   * Limits (min-max) for the current axis
   * 
   * @return a double range with math coordinates, or {@code null} if not available
   */
  public DoubleRange getDomain() {
    // get the range manager
    return rangeManager.getDomain();
  }

  /**
   * maps the provided value to the provided adapted range
   * 
   * @param value the absolute value to be mapped
   * @param range is the adapted screen range
   * @return the pixel position, or {@link Double#NaN} if no domain is available
   */
  public double valueToPixel(double value, IntRange range) {
    DoubleRange domain = getDomain();
    if (domain == null) return Double.NaN;
    return getConverter().valueToPixel(domain, value, range);
  }

  /**
   * Updates the ticks.
   * 
   * @return the updated ticks, or an empty array if no domain is available
   */
  protected double[] updateTicks() {
    // Always ten equal steps, giving 11 values; e.g. domain 0 to 1 yields 0, 0.1, ..., 1.
    int numberOfTicks = 10;
    double[] ticks = new double[numberOfTicks + 1];
    DoubleRange domain = getDomain();
    if (domain == null) return new double[0];
    double step = domain.width / numberOfTicks;
    for (int i = 0; i < numberOfTicks; i++) {
      ticks[i] = domain.start + i * step;
    }
    // The last tick is set to domain.end exactly, so rounding in start + i * step cannot leave it
    // short of the end.
    ticks[numberOfTicks] = domain.end;
    return ticks;
  }

  /**
   * Return the origin corner for the current axis
   * 
   * @return the pixel location of the origin for the current axis
   */
  public Point getOrigin() {
    Rectangle area = getClientArea();
    int space = computeSpace(area);

    return getOrigin(area, space);
  }

  /**
   * The corner corresponding to the starting position of this axis
   * 
   * @param area the area to be considered for drawing (not guaranteed to be up-to-date)
   * @param space the space to be taken by the label at the other side
   * @return the origin point
   */
  protected abstract Point getOrigin(Rectangle area, int space);

  /**
   * 
   * @return the pixel location of the stop for the current axis
   */
  public Point getEnd() {
    Rectangle area = getClientArea();
    int space = computeSpace(area);

    return getEnd(area, space);
  }

  /**
   * The corner corresponding to the ending position of this axis
   * 
   * @param area the area to be considered for drawing (not guaranteed to be up-to-date)
   * @param space the space to be taken by the label at the other side
   * @return the end point
   */
  protected abstract Point getEnd(Rectangle area, int space);

  /**
   * Compute the space to be left on the considered size of the axis (for the other axis stuff and
   * border space)
   * 
   * @param area the drawing area as reported by this axis
   * @return the correct space to be reserved
   */
  protected abstract int computeSpace(Rectangle area);

  /**
   * Returns the needed margin for exit values overhead.
   * 
   * @return the needed margin for exit values overhead
   */
  abstract int getOverheadMargin();

}
