package eu.zenladex.gui.plot.cartesian.category;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Basic operation for every category graph like pie or bar graph. They are the
 * methods that a provider who provide data for category graph must implement.
 * Theses methods provide informations to build the graph.
 */
public interface ICategoryGraphProvider<I, E, T> extends IGraphProvider<I, E> {
    /**
     * Gives the category to which is associated this element.
     *
     * @param element Element here is some data correctly linked to ONE category. In some case it can be another data
     *                like BarElement that allow multiple bars for one category. Be sure to take that fact into account
     *                for your graph to detect the category of an element.
     * @return The category of the element.
     */
    @Nullable
    T getCategory(E element);

    /**
     * @param element Element which is correctly linked to ONE category
     * @return The value of the element.
     */
    double getValue(E element);
}
