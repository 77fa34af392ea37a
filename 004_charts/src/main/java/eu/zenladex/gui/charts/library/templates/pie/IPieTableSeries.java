package eu.zenladex.gui.charts.library.templates.pie;

import eu.zenladex.gui.charts.library.IGraphFigureTableSeries;
import eu.zenladex.gui.plot.series.pie.PieSeriesProperties;
import eu.zenladex.gui.plot.templates.pie.IPieSeries;
import eu.zenladex.gui.plot.templates.pie.PieGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/** Pie Series specialization of {@link IGraphFigureTableSeries} for {@link PieGraph}.
 *
 * @param <T> type of the category column.
 */
public interface IPieTableSeries<T>
            extends IGraphFigureTableSeries<IPieSeries<T, IView, Row, ?>, PieGraph<T>> {

    @Override
    PieSeriesProperties getProperties();

    /**
     * The same object as {@link #getProperties()}.
     */
    PieSeriesProperties getProperties_3();

    /**
     * Name of the column used for the pie categories.
     */
    String getCategory();
    
    /**
     * Name of the column that supplies the slice values.
     */
    String getValues();
}
