/*
 * Base for axes over a continuous double domain. It keeps a cached tick array that subclasses
 * compute in updateTicks, refreshed on layout and on every "domain" change of the range manager; a
 * refresh revalidates only when the array switches between empty and non-empty, since only then
 * does the needed size change. The Double format is built from the properties' formatPattern in
 * the constructor and rebuilt on each pattern change, followed by a repaint and revalidate. A
 * pattern that no IFormat accepts throws IllegalStateException.
 */
package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.widgets.Display;

abstract public class NumericAxis extends Axis {

	final protected static int MARKER_HIGH = 5;
	final protected static int INNER_SPACE = 5;
	final protected static int NAME_SPACE = 5;
	final protected static int BORDER_SPACE = 10;
	final protected static int LABEL_MAX_WIDTH = 100;

	final protected RangeManager<DoubleRange, ?, ConverterCont> rangeManager;
	/**
	 * Subclasses' getPreferredSize resizes and returns this instance instead of creating a new
	 * Dimension on each call.
	 */
	final protected Dimension preferredSize = new Dimension(0, 0);

	protected IFormat<Double> format;

	/**
	 * Starts empty, so the first domain change compares against "no ticks".
	 */
	private double[] ticks = new double[0];

	public NumericAxis(RangeManager<DoubleRange, ?, ConverterCont> rangeManager, final AxisProperties prop) {
		this.rangeManager = rangeManager;

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				boolean wasEmpty = ticks.length == 0;
				ticks = updateTicks();
				if (ticks.length == 0 ^ wasEmpty) {
					// Display.getCurrent() is non-null only on a UI thread; events arriving from
					// other threads queue the revalidate on the default display.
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
		}, disposableChain, "domain").subscribe(rangeManager);
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				format = IFormat.is(prop.getFormatPattern()).map(f -> f.create(Double.class, prop.getFormatPattern())).orElseThrow(IllegalStateException::new);
				repaint();
				revalidate();
				
			}
		}, disposableChain, "formatPattern").subscribe(prop);
		
		format = IFormat.is(prop.getFormatPattern()).map(f -> f.create(Double.class, prop.getFormatPattern())).orElseThrow(IllegalStateException::new);
	}

	abstract protected double[] updateTicks();

	public ConverterCont getConverter() {
		return rangeManager.getConverter();
	}

	protected DoubleRange getDomain() {
		return rangeManager.getDomain();
	}

	public double valueToPixel(double value, IntRange range) {
		DoubleRange domain = getDomain();
		if (domain == null) {
			// NaN means no domain exists yet, so no pixel position can be computed.
			return Double.NaN;
		}
		return getConverter().valueToPixel(domain, value, range);
	}

	protected String format(double value) {
		return format.formatSafe(value);
	}

	protected int getMaxLabelWidth(FontDescriptor fontDescriptor) {
		return Utils.getMaxLabelWidth(getDomain(), fontDescriptor, format);
	}

	abstract public int getLength();

	protected void layout() {
		ticks = updateTicks();
	}

	/**
	 * Returns the cached array itself, not a copy.
	 */
	public double[] getTicks() {
		return ticks;

	}

}
