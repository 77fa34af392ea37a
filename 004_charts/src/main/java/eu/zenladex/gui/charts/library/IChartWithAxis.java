package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.library.utils.ATableGraph;
import eu.zenladex.utils.IDisposable;

import java.util.List;

/** 
 * Interface for a chart supporting axis.
 * @param <A> the type of supported axis.
 * @param <G> the type of the table graph.
 */
public interface IChartWithAxis<A extends ITableAxis, G extends ATableGraph> 
extends IChart, IDisposable {
    
    public List<A> getAxis();
    
    /**
     * Creates an axis of the supported type; addAxis() must still be called to attach it.
     */
    public A createAxis();
    
    public void addAxis(A a);
    
    public void removeAxis(A a);
    
    /**
     * Moves the axis one position earlier in the list returned by getAxis().
     */
    public void moveAxisUp(A a);
    
    public void moveAxisDown(A a);

    public G getTableGraph();

}
