/*
 * A ternary bubble chart that adds a range manager for bubble area to the x, y and z managers
 * inherited from its base. Every series it creates receives the same four manager instances. Two
 * listeners on the graph properties keep the view current: a bubble-size change updates the
 * plotted series, and an absoluteMode change refreshes each series. New series get a style derived
 * from the styles of the series already present.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraph;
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

public class TernaryBubbleGraph extends ATernaryGraph<TernaryBubbleSeries<?, ?, ?>, TernaryBubbleGraphProperties>
		implements IGraphWithActivableTooltips {

	/**
	 * One instance for the whole graph, handed to every series in innerCreate; it uses the linear
	 * converter set in the constructor.
	 */
	private final RangeManagerMerge<DoubleRange, ConverterCont> areaRangeManager = new RangeManagerMerge<>(
			DoubleRange.class);

	/**
	 * Delegates with default properties, so listener registration happens only once, in the other
	 * constructor.
	 */
	public TernaryBubbleGraph(Composite parent) {
		this(parent, new TernaryBubbleGraphProperties());
		// Property listeners are registered by the delegated constructor.
		areaRangeManager.setConverter(ConverterLinear.singleton);
	}

	/**
	 * The property names subscribed here must match the strings fired by
	 * TernaryBubbleGraphProperties, or changes will not reach the view.
	 */
	public TernaryBubbleGraph(Composite parent, TernaryBubbleGraphProperties graphProperties) {
		super(parent, graphProperties);
		areaRangeManager.setConverter(ConverterLinear.singleton);
		// Refresh when shape of the bubbles change
		PropertyListeners
				.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent event) {
						// Any of the three bubble-size properties changing causes the plot area to
						// update its series.
						TernaryBubbleGraph.this.area.updateSeries();
					}
				}, chain, "bubbleSizeMin", "bubbleSizeMax", "bubbleSizeScaleUniform")
				.subscribe(graphProperties);
		// Graph refresh when absoluteMode changes for series
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// The refresh iterates the series present when the event fires, so later-created
				// series are covered too.
				for (TernaryBubbleSeries<?, ?, ?> series : getSeries()) {
					series.refresh(true);
				}
			}
		}, chain, "absoluteMode").subscribe(graphProperties);
	}

	@Override
	protected Legend createLegend() {
		return new TernaryBubbleLegend(this, getProperties());
	}

	/**
	 * Adds a new series to the graph.
	 * 
	 * @return the new series
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TernaryBubbleSeries<?, ?, ?> create() {
		// Collects the properties of the existing series so SeriesStyleUtils can choose a new
		// style from them. If it returns null, the default properties are used as they are.
		TernaryBubbleSeriesProperties props = new TernaryBubbleSeriesProperties();
		Iterable<TernaryBubbleSeriesProperties> seriesProperties = Iterables.transform(getSeries(),
				new Function<TernaryBubbleSeries<?, ?, ?>, TernaryBubbleSeriesProperties>() {
					@Override
					public TernaryBubbleSeriesProperties apply(TernaryBubbleSeries<?, ?, ?> s) {
						return s.getProperties();
					}
				});
		StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, TernaryBubbleSeriesProperties.toStyle);
		if (style != null) {
			props.applyStyle(style);
		}
		return (TernaryBubbleSeries<?, ?, ?>) create(props);
	}

	@Override
	protected TernaryBubbleSeries<?, ?, ?> innerCreate(ASeriesProperties seriesProperties) {
		// Any other property type is reported through ErrorReport before a series could be built
		// with the wrong properties.
		if (!(seriesProperties instanceof TernaryBubbleSeriesProperties))
			ErrorReport.reportAndThrow(new IllegalArgumentException(
					"Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
		// The raw constructor call needs the unchecked suppression; the series receives the
		// graph's x, y, z and area managers.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final TernaryBubbleSeries<?, ?, ?> s = new TernaryBubbleSeries(this,
				(TernaryBubbleSeriesProperties) seriesProperties, xRangeManager, yRangeManager, zRangeManager,
				areaRangeManager);
		return s;
	}

}
