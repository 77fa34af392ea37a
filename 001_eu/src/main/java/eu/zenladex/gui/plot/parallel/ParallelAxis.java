package eu.zenladex.gui.plot.parallel;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManagerIndependent;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Set axis information
 *
 * @param <I> the type of the input Object of the series (this.getGraph().getInput()
 * @param <E> the type of a single element of each series.
 */
public class ParallelAxis<I, E> extends AParallelAxisViewer<I,E> {
	protected static final int MARKER_HIGH = 5;
	protected static final int INNER_SPACE = 5;
	protected static final int NAME_SPACE = 15; 
	protected static final int BORDER_SPACE = 10; 
	protected static final int TICKS_SPACE = 100; 
	
	private final AxisPropertiesExtended properties;

	protected IFormat<Double> format;

	public ParallelAxis(ParallelGraph<I, E> graph, RangeManagerIndependent<DoubleRange, ConverterCont> indipendent,
			RangeManagerMerge<DoubleRange, ConverterCont> merge, final AxisPropertiesExtended axisProperties, PropertyChangeListener areaUpdateSeries) {
		super(graph, indipendent, merge);
		this.properties = axisProperties;

		// Create change listener which updates all registered listeners.
		PropertyListeners.subscribeAll(areaUpdateSeries, chain)
		.subscribe(this.properties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// A pattern that IFormat does not accept throws IllegalStateException, both here
				// and in the constructor below.
				format = IFormat.is(axisProperties.getFormatPattern()).map(f -> f.create(Double.class, axisProperties.getFormatPattern()))
						.orElseThrow(IllegalStateException::new);
			}
		}, chain, "formatPattern").subscribe(this.properties);

		// Adjust format if initial property is set
		format = IFormat.is(axisProperties.getFormatPattern()).map(f -> f.create(Double.class, axisProperties.getFormatPattern())).orElseThrow(IllegalStateException::new);
	}

	public AxisPropertiesExtended getProperties() {
		return properties;
	}

	public ConverterCont getConverter() {
		return rangeManagerIndipendent.getConverter();
	}
	
	/**
	 * Tick hints are tick indices, not pixels. Example: a 300x400 pixel area gives a length of 500
	 * and 5 ticks; a domain 0..100 then has a step of 20.
	 */
	PlottableAxis<I, E> setParameters(final IntRange hRange, final IntRange vRange, final IntRange hShowRange, final IntRange vShowRange, double angle){
		final int width = hRange.width,
				  height = vRange.width;
		final int lenght = (int)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		final int numTicks = lenght/TICKS_SPACE;
		final DoubleRange r = getDomain();//VALUE OF RANGE
		//AxisTick([numTicks] * size + min, [numTicks], min, max) tick do not start from 0 but from his min even if the range is 0-99
		if(r == null) return new PlottableAxis<I, E>(this, hRange, vRange, numTicks, Integer.MAX_VALUE, Integer.MIN_VALUE, angle);
		// When numTicks is 0 this division gives infinity, or NaN on an empty domain.
		final double step = r.width/numTicks;
		int minNumTickHint, maxNumTickHint; 
		if(hRange.intersects(hShowRange) && vRange.intersects(vShowRange)){//IS ALLOWED EVEN IF numTicks == 0 //I ASSUME THE AXIS ARE ONLY VERICAL OR HORIZONTAL AND THEY ALWAY IN A DIFFERENT PLAN (so care that both parameters are calculated)
			//hShowRange.start or vShowRange.start VALUE ARE THE ONLY TWO SHOWED IN THE WINDOW (SEE CANVAS.SETXY)
			minNumTickHint = 0;
			// minNumTickHint becomes the first tick whose value is at or above the value of the
			// first visible pixel. Example: start 0, step 20, value 45 gives 3.
			final double sv3 = ParallelUtils.pixelToValue(r, getConverter(), hShowRange.start, vShowRange.start, hRange, vRange);
			while(r.start + minNumTickHint * step < sv3) minNumTickHint++; //(value - min) / step cut
			maxNumTickHint = 0;
			final double sv4 = ParallelUtils.pixelToValue(r, getConverter(), hShowRange.end, vShowRange.end, hRange, vRange);
			// Past the domain end every tick is up to date, so counting stops at numTicks.
			if(sv4 > r.end) maxNumTickHint = numTicks;
			else {
				// Counting resumes from the min hint, so the max hint is never below it.
				maxNumTickHint = minNumTickHint;
				while(r.start + maxNumTickHint * step < sv4) maxNumTickHint ++;
			}
		}else{
			// Axis off screen: the inverted hints mark an empty tick range.
			minNumTickHint = Integer.MAX_VALUE;
			maxNumTickHint = Integer.MIN_VALUE;
		}
		
		return new PlottableAxis<I, E>(this, hRange, vRange, numTicks, minNumTickHint, maxNumTickHint, angle);
	}

	/**
	 * Safely formats a given double by calling the format pattern.
	 *
	 * @param value the value to format
	 * @return the formatted value
	 */
	protected String format(double value) {
		return format.formatSafe(value);
	}

	int getPreferredWidth() {
		// Get maximum width of label
		final int labelWidth = Utils.getMaxLabelWidth(getDomain(), properties.getFontTicks(), format);
		// Get width of name
		final boolean nameEnabled = !Strings.isNullOrEmpty(properties.getAxisName());
		final int fontNameWidth = nameEnabled ? Utils.getStringWidth(properties.getFontName(), properties.getAxisName()) : 0;
		// Maximum width of labelWidth and fontnameWidth + inner space + marker
		final int maxLabelWidth = Math.max(labelWidth, fontNameWidth / 2); //name in center
		return maxLabelWidth + INNER_SPACE + MARKER_HIGH;
	}

	int getPreferredHeight() {
		// Calculate height of font
		final int fontNameHeight = Utils.getFontHeight(properties.getFontName());
		// Check whether a name is shown
		final boolean nameEnabled = !Strings.isNullOrEmpty(properties.getAxisName());
		
		// Name space and font height are added only when the axis has a non-empty name.
		return BORDER_SPACE + (nameEnabled ? NAME_SPACE + fontNameHeight : 0);
	}

	public String getLabel() {
		return properties.getAxisName();
	}

	
}
