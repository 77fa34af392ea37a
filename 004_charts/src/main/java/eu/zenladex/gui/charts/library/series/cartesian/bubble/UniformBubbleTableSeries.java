/*
 * Binds a table view to a bubble plot whose bubbles share one uniform set of properties. The
 * object owns a single properties instance and a single graph provider. createSeries hands both to
 * each new BubbleSeries, so the plotted series reads rows through the same provider that
 * getTableGraphProvider gives the table-series base class. All three property getters return the
 * same UniformBubbleSeriesProperties instance.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.bubble.ABubbleSeriesProperties;
import eu.zenladex.gui.plot.series.bubble.BubbleSeries;
import eu.zenladex.gui.plot.series.bubble.UniformBubbleSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public class UniformBubbleTableSeries extends ABubbleTableSeries {
    /**
     * The unique id defining this series
     */
    final static String serializedClassName = "eu.zenladex.gui.charts.series.Bubble2D";

    protected final UniformBubbleSeriesProperties seriesProperties = new UniformBubbleSeriesProperties();
    /**
     * Built during field initialisation, after the superclass constructor has run, with this
     * object and the inherited disposableChain.
     */
    private final UniformBubbleTableGraphProvider graphProvider = new UniformBubbleTableGraphProvider(this, disposableChain);

    /**
     * Retrieve the current graph provider.
     */
    @Override
    protected ATableGraphProvider getTableGraphProvider() {
        return graphProvider;
    }

    /**
     * Retrieve properties of this data series
     *
     * @return properties
     */
    public UniformBubbleSeriesProperties getProperties_4() {
        return seriesProperties;
    }

    @Override
    protected Class<UniformBubbleTableSeriesEditor> getEditorType() {
        return UniformBubbleTableSeriesEditor.class;
    }

    @Override
    protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph graph) {
        // Each call makes a new BubbleSeries, but each one shares the single seriesProperties and
        // graphProvider fields, so a change to either reaches every series created from this
        // object.
        BubbleSeries<IView, Row, UniformBubbleTableGraphProvider> series = new BubbleSeries<>(graph, seriesProperties);
        series.setGraphProvider(graphProvider);
        return series;
    }

    @Override
    public ISeriesProperties getProperties() {
        return getProperties_4();
    }

    @Override
    public ABubbleSeriesProperties getProperties_3() {
        return getProperties_4();
    }

}
