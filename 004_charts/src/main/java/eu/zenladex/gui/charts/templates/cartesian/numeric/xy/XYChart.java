/*
 * Concrete XY chart whose top-level series are standard table series, each of which may hold
 * regression sub-series. New series and sub-series get a style derived from every existing series
 * and sub-series, flattened with each parent followed by its children. configureGraph hands the
 * graph to SeriesManager, whose callback wires each series to table content, to a selection
 * provider tied to synchRef and the selected and highlighted rows, and to a graph provider chosen
 * by the series type. getAxisContribution lists, for the clicked axis, the column that each series
 * plots on it.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.IChartWithSubSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.xy.AXYSeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraph;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYRegressionSeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYSeries;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class XYChart extends AXYChart<XYTableSeries>
        implements IChartWithSeries<XYTableSeries>, IChartWithSubSeries<XYRegressionTableSeries, XYTableStandardSeries> {

    //
    // Constants.
    //

    static final String oldSerializedClassName = "eu.zenladex.gui.charts.xy.Chart";
    /**
     * XYChartConverter gives converted old commands this name, so old and current saves end up
     * under one class name.
     */
    static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyChart";
    /**
     * The converter in this package upgrades old commands to this version, 1.
     */
    static final int serializedVersion = 1;

    @Override
    public ImgIChart getImage() {
        return ImgIChart.CHART_SCATTER16;
    }

    @Override
    public XYTableSeries createSeries() {
        // The new series is not in the list yet; it is passed separately so its style can be
        // chosen against the existing ones.
        final XYTableSeries newSeries = new XYTableStandardSeries();
        final List<XYTableSeries> seriesList = Lists.newLinkedList();
        for (XYTableSeries curr : getSeries()) {
            seriesList.add(curr);
            // The cast assumes every top-level series is an XYTableStandardSeries; each parent is
            // followed by its own sub-series, so the list covers every styled series.
            seriesList.addAll(((XYTableStandardSeries) curr).getSeries());
        }

        // The style is derived from the styles already in seriesList, read through
        // AXYSeriesProperties.toStyle, and applied at once so the series is drawn with it from the
        // start.
        final StyleManager.Style newStyle = SeriesStyleUtils.createNew(seriesList, newSeries, AXYSeriesProperties.toStyle);
        newSeries.getProperties().applyStyle(newStyle);

        return newSeries;
    }

    @Override
    public XYRegressionTableSeries createSubSeries() {
        // Only creates and styles the sub-series; it is attached to a parent later through
        // addSubSeries.
        final XYRegressionTableSeries newSeries = new XYRegressionTableSeries();
        final List<XYTableSeries> seriesList = Lists.newLinkedList();
        for (XYTableSeries curr : getSeries()) {
            seriesList.add(curr);
            seriesList.addAll(((XYTableStandardSeries) curr).getSeries());
        }
        // Same flattened list as in createSeries, but styles are read through the regression
        // properties' toStyle.
        final StyleManager.Style newStyle = SeriesStyleUtils.createNew(seriesList, newSeries,
                XYRegressionSeriesProperties.toStyle);
        newSeries.getProperties().applyStyle(newStyle);
        return newSeries;
    }

    @Override
    public void addSubSeries(final XYRegressionTableSeries series, final XYTableStandardSeries s) {
        // The sub-series is added inside s, not to this list, so top-level snapshots would look
        // equal; no old value is passed so the event is always delivered.
        s.addSeries(series);
        firePropertyChange("series", null, getSeries());
    }

    @Override
    public Class<? extends XYChartPropertyEditor> getEditorType() {
        return XYChartPropertyEditor.class;
    }

    @Override
    protected void configureGraph(final XYGraph graph) {
        try {
            final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
            // If the table manager block is missing, the error is reported and the graph is left
            // without series wiring.
            SeriesManager.WithSubSeries.setupWithSubSeries(tableManager, this, (IGraphWithSeries) graph,
                    new SeriesManager.Configure<XYTableSeries, XYSeries<?, ?, ?>>() {
                        @Override
                        public void configure(final XYTableSeries cs, final XYSeries<?, ?, ?> s) {
                            @SuppressWarnings("unchecked")
                            final XYSeries<IView, Row, XYTableGraphProvider> se = (XYSeries<IView, Row, XYTableGraphProvider>) s;
                            se.setContentProvider(TableContentProvider.s);
                            se.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
                            // Regression sub-series get the regression graph provider and every
                            // other series the plain one; both are built on the chart's shared
                            // properties.
                            final XYTableGraphProvider g = cs instanceof XYRegressionTableSeries
                                    ? new XYTableRegressionGraphProvider((XYRegressionTableSeries) cs, properties)
                                    : new XYTableGraphProvider(cs, properties);
                            se.setGraphProvider(g);
                        }
                    });
        } catch (final BlockNotFoundException e) {
            ErrorReport.report(e);
        }
    }

    @Override
    protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(final GraphPart activePart) {
        try {
            final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
            ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
            for (XYTableSeries s : getSeries()) {
                // A reference manager is made per series to resolve its table and view, and is
                // disposed after use.
                final TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
                final ITable table = referenceManager.getTable();
                final IView view = referenceManager.getView();
                // A series whose table or view cannot be resolved adds nothing.
                if (table != null && view != null) {
                    IColumn<?> column = null;
                    // Only one of the two checks can match, since activePart is a single value;
                    // any other part, or an empty column name, yields no column. Example: with
                    // activePart AXIS_Y, a series whose y names a column contributes that column
                    // under the series name.
                    if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getX())) {
                        column = table.getColumn(s.getX());
                    }
                    if (activePart == GraphPart.AXIS_Y && !Strings.isNullOrEmpty(s.getY())) {
                        column = table.getColumn(s.getY());
                    }
                    if (column != null) {
                        builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
                    }
                }
                referenceManager.dispose();
            }
            return builder.build();
        } catch (final BlockNotFoundException e) {
            ErrorReport.report(e);
            // A missing table manager is reported and gives an empty list rather than an
            // exception.
            return ImmutableList.of();
        }
    }
}
