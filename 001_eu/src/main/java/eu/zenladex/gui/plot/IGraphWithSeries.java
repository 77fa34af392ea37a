package eu.zenladex.gui.plot;

import java.util.List;

/**
 * Defines methods for a graph containing at least one serie for drawing some data.
 * <p>Every graph having this interface is able to create series for drawing the data.</p>
 *
 * @param <S> type of serie to be used on this graph.
 */
public interface IGraphWithSeries<S extends ISeries> extends IGraph {

	/**
	 * @return all series defined in this graph.
	 */
	List<S> getSeries();

	/**
	 * Reorders the series. If the graph already has some series, they are now orderd to match the order given here.
	 * Existing series not present in the order will be removed, new series already existing in the graph will be added.
	 *
	 * @param series in new order. All series in it, which are not previously in this graph, are simply added
	 */
	void setSeriesOrder(Iterable<? extends S> series);

	/**
	 * Adds a new serie to this graph.
	 *
	 * @param serie to be added.
	 */
	void add(S serie);

	/**
	 * Removes a serie from this graph.
	 *
	 * @param serie to be removed. Should not be used afterwards.
	 */
	void remove(S serie);

}
