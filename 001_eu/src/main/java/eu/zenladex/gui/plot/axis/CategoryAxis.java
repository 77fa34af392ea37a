/*
 * Base for axes over categories held by a RangeManagerCategory. It repaints when the manager's
 * domain changes, and it repaints and relayouts when the formatPattern property changes. Both
 * listeners are registered with disposableChain. Numeric labels are formatted with a single
 * DecimalFormat whose pattern comes from setFormat.
 */
package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import org.eclipse.draw2d.geometry.Dimension;

public abstract class CategoryAxis<T> extends Axis {
	/**
	 * Pixel spacings used by subclasses: tick height, gap before labels, gap around the name, and
	 * border margin.
	 */
	protected static final int MARKER_HIGH = 5, INNER_SPACE = 5, NAME_SPACE = 5, BORDER_SPACE = 10;

	protected final RangeManagerCategory<T> rangeManager;
	private final DecimalFormat format = new DecimalFormat();

	protected final Dimension preferredSize = new Dimension(0, 0);

	public CategoryAxis(RangeManagerCategory<T> rangeManager, AxisProperties prop) {
		this.rangeManager = rangeManager;
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(@SuppressWarnings("unused") PropertyChangeEvent evt) {
				repaint();
			}
		}, disposableChain, "domain").subscribe(rangeManager);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(@SuppressWarnings("unused") PropertyChangeEvent evt) {
				repaint();
				// A new pattern changes label widths and therefore the preferred size, so layout
				// is redone as well as painting.
				revalidate();
			}
		}, disposableChain, "formatPattern").subscribe(prop);
	}

	public DoubleRange getDomain() {
		return rangeManager.getDomain();
	}

	public RangeManagerCategory<T> getRangeManager() {
		return rangeManager;
	}

	protected int getMaxLabelWidth(FontDescriptor fontDescriptor) {
		// The widest label over the current domain under the current pattern, which subclasses use
		// to size the axis.
		return Utils.getMaxLabelWidth(getDomain(), fontDescriptor, format);
	}

	protected void setFormat(String formatString) {
		format.applyPattern(formatString);
	}

	protected String format(double value) {
		return format.format(value);
	}
}
