package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.gradient;

import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.bubble3D.ABubble3DSeriesProperties;
import eu.zenladex.gui.plot.series.bubble3D.Bubble3DSeries;
import eu.zenladex.gui.plot.series.bubble3D.GradientBubble3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * A bubble series colored with a gradient
 *
 */
public class GradientBubble3DTableSeries extends ABubble3DTableSeries implements IWithProperties<GradientBubble3DSeriesProperties> {

	/**
	 * The different property names
	 */
	public static final String PROPERTY_GRADIENT = "gradient";
	/**
	 * These names must match the property names fired by the series properties, or the graph
	 * provider's listener never runs.
	 */
	public static final String PROPERTY_COLOR_START = "colorStart";
	public static final String PROPERTY_COLOR_END = "colorEnd";

	/**
	 * The class used for deserialization
	 */
	static final String serializedClassName = "eu.zenladex.gui.charts.series.GradBubble3D";

	/**
	 * The properties are created before the graph provider, because field initialisers run in
	 * order and the provider's constructor subscribes to getProperties().
	 */
	private final GradientBubble3DSeriesProperties seriesProperties = new GradientBubble3DSeriesProperties();
	/**
	 * This is built during field initialisation, so disposableChain must already be set by the
	 * superclass constructor, and the provider sees a series whose later fields are still unset.
	 */
	private final GradientBubble3DTableGraphProvider graphProvider = new GradientBubble3DTableGraphProvider( this, disposableChain );

	/**
	 * Returns the Graph Provider
	 */
	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	/**
	 * Returns the Properties
	 */
	@Override
	public GradientBubble3DSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * Returns the class handling the properties of the Table
	 */
	@Override
	protected Class<? extends IToolTipReferenceEditable> getEditorType() {
		return GradientBubble3DTableSeriesEditor.class;
	}

	/**
	 * Create a new Series to use in the various graphs
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ICartesian3DSeries<IView, Row, ?> createSeries( Cartesian3DGraph graph ) {
		// Every graph gets a new series, but all of them share the one properties object and the
		// one graph provider.
		Bubble3DSeries<IView, Row, GradientBubble3DTableGraphProvider> series = new Bubble3DSeries<IView, Row, GradientBubble3DTableGraphProvider>(
				graph, seriesProperties );
		series.setGraphProvider( graphProvider );
		return series;
	}

	/**
	 * Returns the Properties for the Bubble
	 */
	@Override
	public ABubble3DSeriesProperties getProperties_3() {
		// This gives the graph provider the same object as getProperties(), which it casts to
		// GradientBubble3DSeriesProperties.
		return getProperties();
	}
}
