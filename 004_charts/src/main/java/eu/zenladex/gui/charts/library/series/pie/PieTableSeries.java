/*
 * Table-backed pie series that stores the names of its category and values columns and fires a
 * property change on every set. Its PieTableGraphProvider listens for those "category" and
 * "values" events to look up the columns again, refresh tooltips and trigger a repaint.
 * createSeries hands the same provider and properties object to each plot series, and the X/Y
 * accessors are aliases for category and values.
 */
package eu.zenladex.gui.charts.library.series.pie;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.AGraphFigureTableSeries;
import eu.zenladex.gui.charts.library.templates.pie.IPieTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.pie.PieSeries;
import eu.zenladex.gui.plot.series.pie.PieSeriesProperties;
import eu.zenladex.gui.plot.templates.pie.IPieSeries;
import eu.zenladex.gui.plot.templates.pie.PieGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class PieTableSeries<T> extends AGraphFigureTableSeries<IPieSeries<T, IView, Row, ?>, PieGraph<T>>
        implements IPieTableSeries<T> {

    static final String serializedClassName = "eu.zenladex.gui.charts.series.Pie";

    /**
     * Column names, not columns: the provider looks them up in the current view's table, and sets
     * them to null when the named column is deleted.
     */
    private String category;
    private String values;
    private final PieSeriesProperties seriesProperties = new PieSeriesProperties();
    /**
     * Created during field initialization with this; its constructor subscribes to this series'
     * "category" and "values" changes.
     */
    private final PieTableGraphProvider<T> graphProvider = new PieTableGraphProvider<T>(this, disposableChain);

    @Override
    protected ATableGraphProvider getTableGraphProvider() {
        return graphProvider;
    }

    @Override
    public PieSeriesProperties getProperties_3() {
        return seriesProperties;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        final String oldCategory = this.category;
        this.category = category;
        firePropertyChange("category", oldCategory, category);
    }

    @Override
    public String getValues() {
        return values;
    }

    public void setValues(final String values) {
        final String oldValues = this.values;
        this.values = values;
        firePropertyChange("values", oldValues, values);
    }

    public String getX() {
        return getCategory();
    }

    /**
     * Goes through setCategory so the property event still fires and the provider updates.
     */
    public void setX(final String x) {
        setCategory(x);
    }

    public String getY() {
        return getValues();
    }

    public void setY(final String y) {
        setValues(y);
    }

    /**
     * These are the same names the setters fire and the editor binds to.
     */
    @Override
    public final List<String> listMandatoryProperties() {
        return ImmutableList.of("category", "values");
    }

    @Override
    public final List<String> listOptionalProperties() {
        return ImmutableList.of();
    }

    @Override
    protected Class<PieTableSeriesEditor> getEditorType() {
        return PieTableSeriesEditor.class;
    }

    @Override
    protected IPieSeries<T, IView, Row, ?> createSeries(final PieGraph<T> graph) {
        PieSeries<IView, Row, T> series = new PieSeries<IView, Row, T>(graph, seriesProperties);
        series.setGraphProvider(graphProvider);
        return series;
    }

    /**
     * All property getters return the same seriesProperties object.
     */
    @Override
    public PieSeriesProperties getProperties() {
        return getProperties_3();
    }

    @Override
    public ASeriesProperties getProperties_2() {
        return getProperties_3();
    }

}
