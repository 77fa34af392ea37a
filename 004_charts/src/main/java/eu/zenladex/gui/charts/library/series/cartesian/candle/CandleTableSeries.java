/*
 * Holds the column names that a candle series reads from a table view, and builds the CandleSeries
 * that plots them. Each setter stores a name and fires a property change named after its field;
 * the CandleTableGraphProvider created with this object subscribes to those names and re-resolves
 * its columns. x, openY and closeY are listed as mandatory and highY and lowY as optional, and the
 * generic Y of the series is the close column.
 */
package eu.zenladex.gui.charts.library.series.cartesian.candle;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.candle.CandleSeries;
import eu.zenladex.gui.plot.series.candle.CandleSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class CandleTableSeries extends ACartesianTableSeries {
    /**
     * The unique id defining this series
     */
    final static String serializedClassName = "eu.zenladex.gui.charts.series.CandleStick";

    // View columns to use
    private String x;
    /**
     * Each name stays null until it is set, and the provider resets it to null when the column it
     * names is deleted from the table.
     */
    private String openY;
    private String closeY;
    private String highY;
    private String lowY;

    private final CandleSeriesProperties seriesProperties = new CandleSeriesProperties();
    /**
     * The provider receives the inherited disposableChain and registers its change manager and
     * property subscription with it.
     */
    private final CandleTableGraphProvider graphProvider = new CandleTableGraphProvider(this, disposableChain);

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
    public CandleSeriesProperties getProperties_3() {
        return seriesProperties;
    }

    @Override
    public String getX() {
        return x;
    }

    @Override
    public void setX(String x) {
        String oldX = this.x;
        this.x = x;
        // The change is fired before super.setX runs, so listeners on "x" react before the
        // superclass handles the same name.
        firePropertyChange("x", oldX, x);
        super.setX(x);
    }

    public String getOpenY() {
        return openY;
    }

    public void setOpenY(String openY) {
        String oldOpenY = this.openY;
        this.openY = openY;
        firePropertyChange("openY", oldOpenY, openY);
    }

    public String getCloseY() {
        return closeY;
    }

    public void setCloseY(String closeY) {
        String oldCloseY = this.closeY;
        this.closeY = closeY;
        firePropertyChange("closeY", oldCloseY, closeY);
    }

    public String getHighY() {
        return highY;
    }

    public void setHighY(String highY) {
        String oldHighY = this.highY;
        this.highY = highY;
        firePropertyChange("highY", oldHighY, highY);
    }

    public String getLowY() {
        return lowY;
    }

    public void setLowY(String lowY) {
        String oldLowY = this.lowY;
        this.lowY = lowY;
        firePropertyChange("lowY", oldLowY, lowY);
    }

    @Override
    public List<String> listMandatoryProperties() {
        // These strings match the property names fired by the setters and watched by the graph
        // provider.
        return ImmutableList.of("x", "openY", "closeY");
    }

    @Override
    public List<String> listOptionalProperties() {
        return ImmutableList.of("highY", "lowY");
    }

    // The Y value of a candle is its close value
    @Override
    public String getY() {
        return this.getCloseY();
    }

    /**
     * This is an alias for setCloseY, so it fires a "closeY" change rather than a "y" change.
     */
    public void setY(String y) {
        this.setCloseY(y);
    }

    @Override
    protected Class<CandleTableSeriesEditor> getEditorType() {
        return CandleTableSeriesEditor.class;
    }

    @Override
    protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph graph) {
        // Each series built here shares this object's single properties instance and graph
        // provider.
        CandleSeries<IView, Row, CandleTableGraphProvider> series = new CandleSeries<>(graph, seriesProperties);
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
