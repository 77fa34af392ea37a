/*
 * Table-backed 3D surface series that owns one Surface3DSeriesProperties object and one
 * Surface3DTableGraphProvider. It hands that same provider to every plot series it creates, and it
 * exposes the properties through both getter variants.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.surface;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.scatter.Scatter3DTableSeriesEditor;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.surface3D.Surface3DSeries;
import eu.zenladex.gui.plot.series.surface3D.Surface3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class Surface3DTableSeries extends ACartesian3DTableSeries implements IWithProperties<Surface3DSeriesProperties> {

    static final String serializedClassName = "eu.zenladex.gui.charts.series.Surface3D";

    /**
     * Property names the graph provider subscribes to on the properties object; a rename here must
     * match the names the properties fire, or color changes stop reaching the provider.
     */
    static final String PROPERTY_GRADIENT = "gradient";
    static final String PROPERTY_COLOR_START = "colorStart";
    static final String PROPERTY_COLOR_END = "colorEnd";

    /**
     * Must stay above graphProvider: field initializers run in order, and the provider's
     * constructor already calls getProperties() to build its color mapper, which would see null if
     * this field came later.
     */
    private final Surface3DSeriesProperties seriesProperties = new Surface3DSeriesProperties();
    private final Surface3DTableGraphProvider graphProvider = new Surface3DTableGraphProvider(this, disposableChain);

    @Override
    protected ATableGraphProvider getTableGraphProvider() {
        return graphProvider;
    }

    @Override
    public Surface3DSeriesProperties getProperties() {
        return seriesProperties;
    }

    @Override
    public List<String> listOptionalProperties() {
        return ImmutableList.of();
    }

    @Override
    protected Class<? extends IToolTipReferenceEditable> getEditorType() {
        return Scatter3DTableSeriesEditor.class;
    }

    @Override
    protected ICartesian3DSeries<IView, Row, ?> createSeries(final Cartesian3DGraph graph) {
        // Each created series shares seriesProperties and graphProvider with this object, so style
        // and color settings apply to all of them at once.
        final Surface3DSeries<IView, Row, Surface3DTableGraphProvider> series =
                new Surface3DSeries<IView, Row, Surface3DTableGraphProvider>(graph, seriesProperties);
        series.setGraphProvider(graphProvider);
        return series;
    }

    @Override
    public ASeriesProperties getProperties_2() {
        return getProperties();
    }

}
