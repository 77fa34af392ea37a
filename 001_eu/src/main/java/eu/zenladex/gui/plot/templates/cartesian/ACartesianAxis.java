package eu.zenladex.gui.plot.templates.cartesian;

import eu.zenladex.gui.plot.axis.AAxis;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.widgets.Display;

public abstract class ACartesianAxis extends AAxis {
  // ======================================================================
  // CONSTANTS
  // ======================================================================
  /**
   * The constant for the height of the marker in pixels.
   */
  protected static final int MARKER_HIGH = 5;
  /**
   * The inner space (i.e. between tick and label) when axis is horizontal).
   */
  protected static final int INNER_SPACE = 5;
  /**
   * The space to leave for the side name.
   */
  protected static final int NAME_SPACE = 5;
  /**
   * An extra space on the sides of the providing default sizes.
   */
  protected static final int BORDER_SPACE = 10;

  /**
   * Maximal label width in pixels, when applicable
   */
  protected static final int LABEL_MAX_WIDTH = 100;

  // ======================================================================
  // VARIABLES
  // ======================================================================
  /**
   * The preferred size of the whole graph. Actual value depends on specialized
   * subclass.
   */
  protected final Dimension preferredSize = new Dimension(0, 0);

  /**
   * The range manager for this axis. Set at construction and immutable.
   */
  private final ICartesianRangeManager<DoubleRange> rangeManager;

  /**
   * The format that will be used to generate tick labels
   */
  protected IFormat<Double> format;

  /**
   * The category-ticks to display on the axis. Recreated each time a new range
   * has to be displayed
   */
  private Object[] ticks = new Object[0];

  // ======================================================================
  // CONSTRUCTORS
  // ======================================================================

  /**
   * The default constructor. Listen to the changes on the domain, calling
   * {@link #updateTicks()}, and on the format pattern of the properties.
   * 
   * @param rangeManager
   * @param prop
   *          The properties for displaying the axis
   */
  public ACartesianAxis(final ICartesianRangeManager<DoubleRange> rangeManager, final AxisPropertiesExtended prop) {
    this.rangeManager = rangeManager;
    // domain
    PropertyListeners//
                     .subscribeSome(new PropertyChangeListener() {
                       @Override
                       public void propertyChange(final PropertyChangeEvent __) {

                         // Emptiness is recorded before recomputing so the layout is revalidated
                         // only when ticks appear or vanish, not on every domain change.
                         final boolean wasEmpty = ACartesianAxis.this.ticks.length == 0;
                         ACartesianAxis.this.ticks = ACartesianAxis.this.updateTicks();

                         // re-validate only if we have passed between having and
                         // not having ticks
                         if (ACartesianAxis.this.ticks.length == 0 ^ wasEmpty) {

                           // Display.getCurrent is non-null only on the UI thread; elsewhere the
                           // revalidation is posted to the UI thread, as figures must only be
                           // touched there.
                           if (Display.getCurrent() != null) {
                             ACartesianAxis.this.revalidate();
                           } else {
                             Display.getDefault()
                                    .asyncExec(() -> ACartesianAxis.this.revalidate());
                           }
                         }

                       }
                     },
                              this.disposableChain,
                              new String[] { "domain" })
                     .subscribe(rangeManager);

    // format pattern
    PropertyListeners//
                     .subscribeSome(new PropertyChangeListener() {
                       @Override
                       public void propertyChange(final PropertyChangeEvent __) {
                         // An unrecognised format pattern throws IllegalStateException here,
                         // inside the listener.
                         ACartesianAxis.this.format = //
                                                      IFormat.is(prop.getFormatPattern())//
                                                             .map(f -> f.create(Double.class, prop.getFormatPattern()))//
                                                             .orElseThrow(IllegalStateException::new);

                         // Label widths change with the format, so both repaint and layout are
                         // required; both run on the UI thread.
                         if (Display.getCurrent() != null) {
                           ACartesianAxis.this.repaint();
                           ACartesianAxis.this.revalidate();
                         } else {
                           Display.getDefault()
                                  .asyncExec(() -> {
                                    ACartesianAxis.this.repaint();
                                    ACartesianAxis.this.revalidate();
                                  });
                         }

                       }
                     },
                              this.disposableChain,
                              new String[] { "formatPattern" })
                     .subscribe(prop);

    // The format is also set once at construction, since the listener fires only on later changes;
    // an unrecognised pattern makes construction fail.
    this.format = //
                  IFormat.is(prop.getFormatPattern())//
                         .map(f -> f.create(Double.class, prop.getFormatPattern()))//
                         .orElseThrow(IllegalStateException::new);
  }

  // / abstract METHODS ----------------------------------------------------

  /**
   * Pass the current range and order.
   * 
   * @return the list of categories to display for the new range. The order is
   *         the order to display. the objects to display
   */
  protected abstract Object[] updateTicks();

  // / CLASS METHODS -------------------------------------------------------

  /**
   * Return the associated converter
   * 
   * @return a converter
   */
  public ICartesianRangeManager.ICartesianConverter getConverter() {
    // The cast assumes the range manager of an axis always supplies a cartesian converter; another
    // converter type throws ClassCastException.
    return (ICartesianRangeManager.ICartesianConverter) this.rangeManager.getConverter();
  }

  /**
   * @return the domain to represent
   */
  protected DoubleRange getDomain() {
    return this.rangeManager.getDomain();
  }

  /**
   * Formatting values for axis labeling
   * 
   * @param value
   *          non <code>null</code>
   * @return the string value to display
   */
  protected String format(final Object value) {
    if (value instanceof Number) {
      // Numbers go through the axis format, while category ticks are shown with their own
      // toString; the value must be non-null.
      return this.format.formatSafe(((Number) value).doubleValue());
    } else {
      return value.toString();
    }
  }

  /**
   * Pass the maximum size of category tick labels, being the maximum of both
   * sides, and the {@link #format} of the axis.
   * 
   * @param fontDescriptor
   * 
   * @return the maximum pixel width
   */
  protected int getMaxLabelWidth(final FontDescriptor fontDescriptor) {
    return getConverter().getMaxTickWidth(fontDescriptor, this.format);
  }

  /**
   * This method should return the width (or height, depending on orientation
   * and side of axis) that is actually desired, depending on plot type, labels,
   * and several settings.
   * 
   * @return the preferred pixel size
   */
  public abstract int getLength();

  /**
   * Force the update of the ticks. Repainting is done on the UI Thread.
   */
  protected void forceUpdateTicks() {
    // Unlike the domain listener, this always repaints and revalidates, whatever the tick count.
    this.ticks = updateTicks();

    if (Display.getCurrent() != null) {
      repaint();
      revalidate();
    } else {
      Display.getDefault()
             .asyncExec(() -> {
               repaint();
               revalidate();
             });
    }
  }

  // / LISTENER METHODS ----------------------------------------------------

  @Override
  protected void layout() {
    // on resizing, should be redrawn
    this.ticks = updateTicks();
  }

  // ======================================================================
  // GETTER/SETTER
  // ======================================================================

  public Object[] getTicks() {
    return this.ticks;
  }

  /**
   * @param tick
   *          the tick to convert, to call only on values in
   *          {@link #getTicks()}
   * @return the numeric value corresponding to the given tick
   */
  public double getTickAsNumber(final Object tick) {
    return getConverter()
                         .getCategoryAsNumber(tick);
  }

  /**
   * @param value
   *          the value to be pixelized
   * @param range
   *          the pixelized range. Should be the graph area
   * @return the pixel corresponding to the given value, NaN if there is no
   *         domain
   */
  public double valueToPixel(final double value, final IntRange range) {
    final DoubleRange domain = getDomain();
    if (domain == null) {
      // With no domain the caller gets NaN and must check for it before using the pixel.
      return Double.NaN;
    }
    return this.getConverter()
               .valueToPixel(domain, value, range);
  }

}
