/*
 * Models a single axis of a multi-axis graph: it holds its display properties and a number format
 * kept in step with the format pattern, and works out its tick layout and preferred size.
 * setParameters measures the axis length from its pixel ranges and derives a tick count. When the
 * axis is in view, it also finds the first and last tick indices inside the shown area and returns
 * them in a SingleAxisPlottable. Tooltips come from the graph provider, and value conversion from
 * the independent range manager.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericIndipendent;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This is a special implementation of {@link ASingleAxisViewer} to be used with
 * {@link MultiAxisGraph}.
 *
 * @param <I> the input type
 * @param <E> the point type
 */
public class SingleAxis<I, E> extends ASingleAxisViewer<I, E> {

	protected static final int MARKER_HIGH = 5;
	protected static final int INNER_SPACE = 5;
	protected static final int NAME_SPACE = 15;
	protected static final int BORDER_SPACE = 10;
	/**
	 * Pixels per tick along the axis length; setParameters divides the length by this to get the
	 * tick count.
	 */
	protected static final int TICKS_SPACE = 100;

	private final AxisPropertiesExtended properties;

	protected IFormat<Double> format;

	public SingleAxis(MultiAxisGraph<I, E> graph, RangeManagerNumericIndipendent indipendent,
			RangeManagerNumericMerge merge, AxisPropertiesExtended axisProperties, PropertyChangeListener areaUpdateSeries) {

		super(graph, indipendent, merge);
		this.properties = axisProperties;

		// Any change to the axis properties is forwarded to the given area listener.
		PropertyListeners.subscribeAll(areaUpdateSeries, chain).subscribe(properties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Rebuilt whenever formatPattern changes; a pattern that IFormat does not
				// recognise throws IllegalStateException from inside the listener.
				SingleAxis.this.format = IFormat.is(axisProperties.getFormatPattern())
						.map(f -> f.create(Double.class, axisProperties.getFormatPattern()))
						.orElseThrow(IllegalStateException::new);

			}
		}, chain, "formatPattern").subscribe(axisProperties);

		// Built once up front so that format is set before any pattern change; an unrecognised
		// pattern makes the constructor throw.
		this.format = IFormat.is(axisProperties.getFormatPattern())
				.map(f -> f.create(Double.class, axisProperties.getFormatPattern()))
				.orElseThrow(IllegalStateException::new);
	}

	@Override
	public AxisPropertiesExtended getProperties() {
		return properties;
	}

	@Override
	public String getBasicTooltip(E element) {
		return graphProvider.getTooltip(element);
	}

	@Override
	public String getAdvancedTooltip(E element) {
		return graphProvider.getActivatedTooltip(element);
	}

	public ConverterCont getConverter() {
		return rangeManagerIndipendent.getConverter();
	}

	SingleAxisPlottable<I, E> setParameters(IntRange hRange, IntRange vRange, IntRange hShowRange, IntRange vShowRange,
			double angle) {
		int width = hRange.width;
		int height = vRange.width;
		// Length is the diagonal of the two ranges, so slanted axes get ticks by their true
		// length; e.g. widths 300 and 400 give 500 pixels and 5 ticks.
		int lenght = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

		int numTicks = lenght / TICKS_SPACE;

		DoubleRange r = getDomain();
		if (r == null) {
			// With no domain the hints are MAX_VALUE and MIN_VALUE, a minimum that lies above the
			// maximum.
			return new SingleAxisPlottable<>(this, hRange, vRange, numTicks, Integer.MAX_VALUE, Integer.MIN_VALUE,
					angle);
		}

		double step = r.width / numTicks;
		if (hRange.intersects(hShowRange) && vRange.intersects(vShowRange)) {

			// assume that the visible area is between at minimum num ticks (startShowValue)
			// and maximum numTics+1 (endShowValue)
			int minNumTickHint = 0;
			// pixelToValue reads the value along whichever of hRange and vRange is wider in
			// absolute terms.
			double startShowValue = MultiAxisUtils.pixelToValue(r, getConverter(), hShowRange.start, vShowRange.start,
					hRange, vRange);

			// Finds the first tick index whose value reaches the start of the shown area; e.g.
			// domain 0..10 with 5 ticks has a step of 2, and a start value of 3 stops at index 2
			// (value 4).
			while (r.start + minNumTickHint * step < startShowValue) {
				minNumTickHint++;
			}

			int maxNumTickHint = 0;
			double endShowValue = MultiAxisUtils.pixelToValue(r, getConverter(), hShowRange.end, vShowRange.end,
					hRange, vRange);
			// If the shown end lies past the domain end, the last tick counts as visible;
			// otherwise counting carries on from the min hint, so an end value of 7 in the example
			// climbs from 2 to 4 (value 8).
			if (endShowValue > r.end) {
				maxNumTickHint = numTicks;
			} else {
				maxNumTickHint = minNumTickHint;
				while (r.start + maxNumTickHint * step < endShowValue) {
					maxNumTickHint++;
				}
			}

			return new SingleAxisPlottable<>(this, hRange, vRange, numTicks, minNumTickHint, maxNumTickHint, angle);
		} else {
			// An axis outside the shown area gets the same inverted hints as a missing domain.
			return new SingleAxisPlottable<>(this, hRange, vRange, numTicks, Integer.MAX_VALUE, Integer.MIN_VALUE,
					angle);
		}
	}

	protected String format(double value) {
		return format.formatSafe(value);
	}

	int getPreferredWidth() {
		// labels
		int labelWidth = Utils.getMaxLabelWidth(getDomain(), properties.getFontTicks(), format);

		// name
		boolean nameEnabled = !Strings.isNullOrEmpty(properties.getAxisName());
		int fontNameWidth = nameEnabled ? Utils.getStringWidth(properties.getFontName(), properties.getAxisName()) : 0;

		// Only half the name width competes with the tick labels; e.g. labels 40 and name 100 give
		// 50, and adding 10 for marker and spacing makes 60.
		int maxLabelWidth = Math.max(labelWidth, fontNameWidth / 2);

		return maxLabelWidth + MARKER_HIGH + INNER_SPACE;
	}

	int getPreferredHeight() {
		// name
		int fontNameHeight = Utils.getFontHeight(properties.getFontName());
		boolean nameEnabled = !Strings.isNullOrEmpty(properties.getAxisName());
		// Example: with a name and a 12-pixel font, the height is 10 + 15 + 12 = 37; without a
		// name it is just 10.
		return BORDER_SPACE + (nameEnabled ? +NAME_SPACE + fontNameHeight : 0);
	}

	@Override
	public String getLabel() {
		return properties.getAxisName();
	}
}
