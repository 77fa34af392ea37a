/*
 * Bubble graph widget built on the numeric XY graph. Each series it creates shares the graph's x
 * and y range managers plus one area range manager, so bubble areas across all series are measured
 * against a common range. Changes to the bubble-size properties make the plot area update its
 * series. create() asks SeriesStyleUtils for a style based on the existing series' properties
 * before delegating to create(props).
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

/**
 * 2D Bubble graph
 */
public class BubbleGraph extends AXYNumericGraph<BubbleSeries<?, ?, ?>, BubbleGraphProperties> implements IGraphWithActivableTooltips {
	
	/**
	 * Passed to every series built in innerCreate, so area ranges from all series are merged here;
	 * its converter is set in the constructor.
	 */
	private RangeManagerMerge<DoubleRange, ConverterCont> areaRangeManager  = new RangeManagerMerge<DoubleRange, ConverterCont>(DoubleRange.class);
	
	public BubbleGraph(Composite parent) {
		this(parent, new BubbleGraphProperties());
	}
	
	public BubbleGraph(Composite parent, BubbleGraphProperties graphProperties) {
		super(parent, graphProperties);
		
		// Must be set before any series is created, since series receive this manager and read
		// area ranges through it.
		areaRangeManager.setConverter(ConverterLinear.singleton);
		
		// subscribe to various events
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Any of the three bubble-size properties changing updates the series, so the new
				// size limits or scaling mode take effect without other calls.
				area.updateSeries();
			}
		}, chain, "bubbleSizeMin", "bubbleSizeMax", "bubbleSizeScaleUniform")
			.subscribe(properties);
	}
	
	@Override
	protected Legend createLegend() {
		return new BubbleLegend(this, getProperties());
	}
	
	/**
	 * Create a new series with the given settings
	 * @param seriesProperties series properties 
	 */
	@Override
	protected BubbleSeries<?, ?, ?> innerCreate(ASeriesProperties seriesProperties) {
		// Any properties object that is not a BubbleSeriesProperties is reported through
		// ErrorReport along with an IllegalArgumentException.
		if( !(seriesProperties instanceof BubbleSeriesProperties) ) {
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: "+JavaUtils.getClassName(seriesProperties)));
		}
		BubbleSeries<?, ?, ?> s;
		// The regression check must come first: BubbleRegressionSeriesProperties extends
		// BubbleSeriesProperties, so testing the base type first would never produce a regression
		// series.
		if( seriesProperties instanceof BubbleRegressionSeriesProperties ) {
			s = new BubbleRegressionSeries<>(this, (BubbleRegressionSeriesProperties) seriesProperties, 
					xRangeManager, yRangeManager, areaRangeManager);
		}
		else {
			s = new BubbleSeries<>(this, (BubbleSeriesProperties) seriesProperties, 
					xRangeManager, yRangeManager, areaRangeManager);
		}
		return s;
	}

	/**
	 * Create a new series with default settings
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BubbleSeries<?, ?, ?> create() {
		BubbleSeriesProperties props = new BubbleSeriesProperties();
		// A lazy view that maps each existing series to its properties, used only to derive the
		// style below.
		Iterable<BubbleSeriesProperties> seriesProperties = Iterables.transform(getSeries(), new Function<BubbleSeries<?,?,?>, BubbleSeriesProperties>() {
			@Override
			public BubbleSeriesProperties apply(BubbleSeries<?, ?, ?> s) {
				return s.getProperties();
			}
		});
		StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, BubbleSeriesProperties.toStyle);
		// When no style is returned, the new series keeps the defaults of a fresh
		// BubbleSeriesProperties.
		if(style != null)
			props.applyStyle(style);
		
		return create(props);
	}

	
}
