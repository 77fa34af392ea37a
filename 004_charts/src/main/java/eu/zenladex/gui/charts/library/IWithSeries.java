package eu.zenladex.gui.charts.library;

import eu.zenladex.utils.model.IModelObject;

import java.util.List;

/** 
 * Interface for a model object holding series.
 * @param <S> the type of supported series.
 */
public interface IWithSeries<S extends ITableSeries> extends IModelObject {
    
    /**
     * Series in their display order, as changed by the move methods.
     */
    public List<S> getSeries();

    public void addSeries(S s);
    
    public void removeSeries(S s);
    
    /**
     * Moves the series one position earlier in the list returned by getSeries().
     */
    public void moveSeriesUp(S s);
    
    public void moveSeriesDown(S s);
    
}
