/*
 * Binds a ternary scatter plot to table data. It owns one TernaryScatterSeriesProperties object
 * and one TernaryScatterTableGraphProvider, and every plotted series it creates draws its points
 * through that same provider. The x, y and z names listed as mandatory are the same property names
 * the provider subscribes to, so setting them re-resolves the plotted columns.
 */
package eu.zenladex.gui.charts.library.series.ternary.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeries;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeriesProperties;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/**
 * Table implementation of series properties for the ternary scatter series
 */
public class TernaryScatterTableSeries extends ATernaryTableSeries {

    /** Serialized name of the series class */
    static final String serializedClassName = "eu.zenladex.gui.charts.series.TernaryScatter";

    // The ternary scatter series properties
    private final TernaryScatterSeriesProperties seriesProperties = new TernaryScatterSeriesProperties();
    // The graph provider for the components of this series
    private final TernaryScatterTableGraphProvider graphProvider =
            new TernaryScatterTableGraphProvider(this, disposableChain);

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries#getTableGraphProvider()
     */
    @Override
    protected ATableGraphProvider getTableGraphProvider() {
        return graphProvider;
    }

    /**
     * getProperties and getProperties_2 also return this object, so all three accessors share one
     * property set.
     */
    public TernaryScatterSeriesProperties getProperties_3() {
        return seriesProperties;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries#listMandatoryProperties()
     */
    @Override
    public final List<String> listMandatoryProperties() {
        // These names match the properties the graph provider subscribes to in its constructor.
        return ImmutableList.of("x", "y", "z");
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries#listOptionalProperties()
     */
    @Override
    public final List<String> listOptionalProperties() {
        // There are no optional properties; the series needs only the three coordinates.
        return ImmutableList.of();
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.ITableSeries#getEditorType()
     */
    @Override
    protected Class<? extends IToolTipReferenceEditable> getEditorType() {
        // The class is returned rather than an instance; the editor has constructors that take
        // either an ITableSeries or an IToolTipTableReference.
        return TernaryScatterTableSeriesEditor.class;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries#createSeries(eu.zenladex.gui.plot.templates.ternary.TernaryGraph)
     */
    @Override
    protected ITernarySeries<IView, Row, ?> createSeries(TernaryGraph graph) {
        // Each call builds a new plotted series, and the shared provider is set on it before it is
        // returned.
        TernaryScatterSeries<IView, Row, TernaryScatterTableGraphProvider> series =
                new TernaryScatterSeries<>(graph, this.seriesProperties);
        series.setGraphProvider(graphProvider);
        return series;
    }

    @Override
    public ISeriesProperties getProperties() {
        return getProperties_3();
    }

    @Override
    public ASeriesProperties getProperties_2() {
        return getProperties_3();
    }

}
