package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.uniform;

import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.bubble3D.ABubble3DSeriesProperties;
import eu.zenladex.gui.plot.series.bubble3D.Bubble3DSeries;
import eu.zenladex.gui.plot.series.bubble3D.UniformBubble3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * A bubble series where we can define by a colour (HSB) + alpha the colour we want
 *
 */
public class UniformBubble3DTableSeries extends ABubble3DTableSeries implements
		IWithProperties<UniformBubble3DSeriesProperties> {

	/**
	 * The different property names
	 */
	public static final String PROPERTY_BUBBLE_COLOR = "bubbleColor";
	/**
	 * These strings must match the names fired by UniformBubble3DSeriesProperties, or colour edits
	 * never reach the graph provider.
	 */
	public static final String PROPERTY_BUBBLE_ALPHA = "bubbleAlpha";

	/**
	 * The class used for serialization
	 */
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Bubble3D";

	/**
	 * This field must stay above graphProvider, since the provider's constructor subscribes to
	 * getProperties() while the fields are being initialised.
	 */
	private final UniformBubble3DSeriesProperties seriesProperties = new UniformBubble3DSeriesProperties();
	/**
	 * Built during field initialisation, so disposableChain must come from the superclass
	 * constructor; fields declared below this line are still unset when the provider runs.
	 */
	private final UniformBubble3DTableGraphProvider graphProvider = new UniformBubble3DTableGraphProvider( this, disposableChain );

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
	public UniformBubble3DSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * Returns the class handling the properties of the Table
	 */
	@Override
	protected Class<? extends IToolTipReferenceEditable> getEditorType() {
		return UniformBubble3DTableSeriesEditor.class;
	}

	/**
	 * Create a new Series to use in the various graphs
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ICartesian3DSeries<IView, Row, ?> createSeries( Cartesian3DGraph graph ) {
		// Each graph gets its own series, but they all share these properties and this one
		// provider, so a property edit reaches every graph.
		Bubble3DSeries<IView, Row, UniformBubble3DTableGraphProvider> series = new Bubble3DSeries<IView, Row, UniformBubble3DTableGraphProvider>(
				graph, seriesProperties );
		series.setGraphProvider( graphProvider );
		return series;
	}

	/**
	 * Returns the Properties for the Bubble
	 */
	@Override
	public ABubble3DSeriesProperties getProperties_3() {
		// The graph provider casts the result back to UniformBubble3DSeriesProperties.
		return getProperties();
	}
}
