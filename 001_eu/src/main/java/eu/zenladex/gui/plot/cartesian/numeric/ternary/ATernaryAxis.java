/*
 * Abstract base for the axes of a ternary plot. It holds the axis properties, a range manager that
 * supplies the domain and converter, a number formatter, and an array of 11 evenly spaced tick
 * values. The constructor computes the ticks and subscribes to domain changes and axis property
 * changes. Each change triggers a repaint, and a revalidate (relayout) only when the axis size may
 * change. Subclasses supply the geometry through computeSpace and the two-argument getOrigin and
 * getEnd; the package-private no-argument forms derive the space from the current client area and
 * delegate to them.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.axis.Axis;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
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

/**
 * Base class for creating Ternary axes.
 * 
 */
public abstract class ATernaryAxis extends Axis {

           static final int TOP_PADDING = 50;

           protected static final int MARKER_HIGH = 5;

           protected static final int INNER_SPACE = 5;

           protected static final int NAME_SPACE = 5;

           protected static final int BORDER_SPACE = 10;

           /** The axis properties. */
           protected final AxisPropertiesExtended axisProperties;

           protected final ResourceManager resMgr;

           /** Range manager. */
           protected final RangeManager<DoubleRange, ?, ConverterCont> rangeManager;

           /** The formatter. */
           protected IFormat<Double> format;

           protected final Dimension preferredSize = new Dimension(0, 0);

           /**
            * Empty when the range manager has no domain; replaced on each domain change.
            */
           protected double[] ticks;

           /**
            * rangeManager must be assigned before updateTicks, because updateTicks reads the
            * domain through it. All subscriptions go on disposableChain so that they are released
            * with the axis.
            */
           public ATernaryAxis(final ResourceManager resMgr, final RangeManager<DoubleRange, ?, ConverterCont> rangeManager, final AxisPropertiesExtended properties) {

                      this.rangeManager = rangeManager;
                      this.resMgr = resMgr;
                      this.axisProperties = properties;
                      // The ticks of a domain the range manager already has; the listener below
                      // follows its changes.
                      this.ticks = updateTicks();

                      PropertyListeners
                                      .subscribeSome(new PropertyChangeListener() {
                                                 @Override
                                                 public void propertyChange(final PropertyChangeEvent evt) {
                                                            // Records whether the ticks were empty before
                                                            // recomputing, so the listener can tell whether the
                                                            // axis has just gained or lost its ticks.
                                                            final boolean wasEmpty = ATernaryAxis.this.ticks == null || ATernaryAxis.this.ticks.length == 0;
                                                            ATernaryAxis.this.ticks = updateTicks();
                                                            // Relayout is needed only when the ticks switch
                                                            // between empty and non-empty. A first domain gives
                                                            // true ^ false and revalidates, while moving from
                                                            // 0..1 to 0..2 gives false ^ false and only stores
                                                            // the new ticks.
                                                            if (ATernaryAxis.this.ticks.length == 0 ^ wasEmpty) {
                                                                       // Display.getCurrent is non-null only on the SWT UI
                                                                       // thread; from any other thread the revalidate is
                                                                       // posted to the UI thread with asyncExec.
                                                                       if (Display.getCurrent() != null) {
                                                                                  revalidate();
                                                                       } else {
                                                                                  Display.getDefault().asyncExec(new Runnable() {
                                                                                             @Override
                                                                                             public void run() {
                                                                                                        revalidate();
                                                                                             }
                                                                                  });
                                                                       }
                                                            }
                                                 }
                                      }, this.disposableChain, "domain").subscribe(rangeManager);

                      PropertyListeners
                                      .subscribeSome(new PropertyChangeListener() {
                                                 @Override
                                                 public void propertyChange(final PropertyChangeEvent evt) {
                                                            // A new name always needs a repaint, but the layout
                                                            // changes only when the name appears or disappears,
                                                            // for example going from null to "X".
                                                            repaint();
                                                            final String oldValue = (String) evt.getOldValue();
                                                            final String newValue = (String) evt.getNewValue();

                                                            if (Strings.isNullOrEmpty(oldValue) ^ Strings.isNullOrEmpty(newValue)) {
                                                                       revalidate();
                                                            }
                                                 }
                                      }, this.disposableChain, "axisName").subscribe(this.axisProperties);

                      // Colour, width and style affect only how the axis looks, so no relayout is
                      // done.
                      PropertyListeners.subscribeSome(new PropertyChangeListener() {
                                 @Override
                                 public void propertyChange(final PropertyChangeEvent evt) {
                                            repaint();
                                 }
                      }, this.disposableChain, "axisColor", "axisWidth", "axisStyle").subscribe(this.axisProperties);

                      // Font changes alter the size of the text, so layout is redone as well as
                      // painting.
                      PropertyListeners.subscribeSome(new PropertyChangeListener() {
                                 @Override
                                 public void propertyChange(final PropertyChangeEvent evt) {
                                            repaint();
                                            revalidate();
                                 }
                      }, this.disposableChain, "fontName", "fontTicks").subscribe(this.axisProperties);

                      PropertyListeners
                                      .subscribeSome(new PropertyChangeListener() {
                                                 @Override
                                                 public void propertyChange(final PropertyChangeEvent evt) {
                                                            // Rebuilds the formatter from the new pattern; if
                                                            // IFormat.is finds no format for it, an
                                                            // IllegalStateException is thrown from the listener.
                                                            ATernaryAxis.this.format = IFormat.is(properties.getFormatPattern()).map(f -> f.create(Double.class, properties.getFormatPattern()))
                                                                            .orElseThrow(IllegalStateException::new);
                                                            repaint();
                                                            revalidate();
                                                 }
                                      }, this.disposableChain, "formatPattern").subscribe(properties);

                      // Initial formatter, set after the subscriptions; an unknown pattern makes
                      // the constructor throw IllegalStateException.
                      this.format = IFormat.is(properties.getFormatPattern()).map(f -> f.create(Double.class, properties.getFormatPattern()))
                                      .orElseThrow(IllegalStateException::new);
           }

           /**
            * Measures the labels of the current domain with the current formatter, so the result
            * changes after a domain or pattern change.
            */
           protected int getMaxLabelWidth(final FontDescriptor fontDescriptor) {
                      return Utils.getMaxLabelWidth(getDomain(), fontDescriptor, this.format);
           }

           /**
            * Formats the given value by using the current Axis {@link IFormat} instance.
            * 
            * @param value
            *            the value to format
            * @return the formatted value
            * @see #format
            */
           protected String format(final double value) {
                      return this.format.formatSafe(value);
           }

           /**
            * Returns the values currently set for the axes ticks, as computed by {@link #updateTicks()} at construction
            * and on the last domain change of the {@link #rangeManager}.
            * 
            * @return an array of ticks
            */
           public double[] getTicks() {
                      return this.ticks;
           }

           /**
            * Gets the axis properties.
            * 
            * @return the axis properties
            */
           @Override
           public AxisProperties getProperties() {
                      return this.axisProperties;
           }

           /**
            * Gets the converter used by this axis.
            * 
            * @return the converter
            */
           public ConverterCont getConverter() {
                      // Fetched from the range manager on each call instead of being stored here.
                      return this.rangeManager.getConverter();
           }

           /**
            * May return null when no domain is set; updateTicks and valueToPixel check for that.
            */
           protected DoubleRange getDomain() {
                      return this.rangeManager.getDomain();
           }

           /**
            * Converts the given value of this axis into the corresponding value in pixel.
            * 
            * @param value
            *            value to compute
            * @param range
            *            drawing range
            * @return the corresponding value in pixel, or NaN if no domain is set
            */
           public double valueToPixel(final double value, final IntRange range) {
                      final DoubleRange domain = getDomain();
                      if (domain == null) {
                                 return Double.NaN;
                      }
                      return getConverter().valueToPixel(domain, value, range);
           }

           /**
            * Computes the ticks for this axis.
            * 
            */
           protected double[] updateTicks() {

                      // Ten intervals give eleven ticks. For a domain of 2..7, step is 0.5 and the
                      // ticks are 2, 2.5, …, 6.5, 7.
                      final int numberOfTicks = 10;
                      final double[] ticks = new double[numberOfTicks + 1];

                      // compute the values following the tick partition chosen
                      final DoubleRange domain = getDomain();
                      if (domain == null) {
                                 return new double[0];
                      }
                      final double step = domain.width / numberOfTicks;

                      for (int i = 0; i < numberOfTicks; i++) {
                                 ticks[i] = domain.start + i * step;
                      }
                      // The last tick is set to domain.end directly instead of start + 10 * step,
                      // so floating-point rounding cannot leave it short of the end.
                      ticks[numberOfTicks] = domain.end;

                      return ticks;
           }

           /**
            * The space is recomputed from the current client area on every call, so the result
            * follows resizing.
            */
           Point getOrigin() {
                      final Rectangle area = getClientArea();
                      int space = computeSpace(area);
                      return getOrigin(area, space);
           }

           protected abstract Point getOrigin(Rectangle area, int space);

           Point getEnd() {
                      final Rectangle area = getClientArea();
                      int space = computeSpace(area);
                      return getEnd(area, space);
           }

           protected abstract Point getEnd(Rectangle area, int space);

           /**
            * Subclass contract: the space is derived from the client area and passed to the
            * two-argument getOrigin and getEnd.
            */
           protected abstract int computeSpace(Rectangle area);

           abstract int getOverheadMargin();
}
