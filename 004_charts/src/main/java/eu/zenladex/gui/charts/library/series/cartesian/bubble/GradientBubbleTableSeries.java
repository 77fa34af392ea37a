/*
 * Bubble series colored by a gradient, holding its own gradient properties and the graph provider
 * that reads table rows for them. The properties field is declared before the provider, so it is
 * initialized first. That order is required, because the provider's constructor calls
 * updateColorMapper, which reads getProperties_4(). createSeries attaches that single provider to
 * each BubbleSeries it creates for a graph. All property accessors return the same gradient
 * properties object.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.bubble.ABubbleSeriesProperties;
import eu.zenladex.gui.plot.series.bubble.BubbleSeries;
import eu.zenladex.gui.plot.series.bubble.GradientBubbleSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public class GradientBubbleTableSeries extends ABubbleTableSeries {

	static final String serializedClassName = "eu.zenladex.gui.charts.series.GradBubble2D"; //$NON-NLS-1$

	// drawing properties of the series
	protected final GradientBubbleSeriesProperties seriesProperties = new GradientBubbleSeriesProperties();

	// provides the data of the series
	private final GradientBubbleTableGraphProvider graphProvider = new GradientBubbleTableGraphProvider(this,
			disposableChain);

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	public GradientBubbleSeriesProperties getProperties_4() {
		return seriesProperties;
	}

	@Override
	protected Class<GradientBubbleTableSeriesEditor> getEditorType() {
		return GradientBubbleTableSeriesEditor.class;
	}

	@Override
	protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph
			graph) {
		// The series draws with the shared properties object, so property edits reach both the
		// plot and the provider's color mapper.
		BubbleSeries<IView, Row, GradientBubbleTableGraphProvider> series= 
				new BubbleSeries<>(graph, seriesProperties);
		series.setGraphProvider(graphProvider);
		return series;
	}

	/**
	 * The same gradient properties object is returned as the bubble-level properties and as the
	 * generic properties.
	 */
	@Override
	public ABubbleSeriesProperties getProperties_3() {
		return getProperties_4();
	}
	
	@Override
	public ISeriesProperties getProperties() {
		return getProperties_4();
	}

	// TODO : link with area

	// TODO : detects anomalies (like for customized chart), i.e. colors
	// inverted

}
