package eu.zenladex.gui.plot.cartesian.numeric.candle;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * <p>
 * A graph provider provides all necessary data to render record of data as a graph.
 * A "complete" provider handles the following:
 * </p>
 * <ul>
 * <li>Acts as a label provider: provide texts for the legend, categories, labels on axis, annotations and tooltips.</li>
 * <li>Acts as a content provider: provide the number to coordinates and other settings (see below)</li>
 * </ul>
 *
 * @param <I> The type of the input data (the container).
 * @param <E> The type of the elements in the input (the records of data, rows).
 * @see IGraphProvider
 * @see IContentProvider
 * @see ILabelProvider
 */
public interface ICandleGraphProvider<I, E> extends IGraphProvider<I, E> {


    /**
     * Returns the x-value associated to the given element.
     * <p>
     * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
     * </p>
     *
     * @param e The record whose the x-value is requested.
     * @return the x-value for this record.
     * @see Utils
     */
    double getX(E e);

    /**
     * Returns the (open) y-value associated to the given element.
     * <p>
     * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
     * </p>
     *
     * @param e The record whose the y-value is requested.
     * @return the y-value for this record.
     * @see Utils
     */
    double getOpenY(E e);

    /**
     * Returns the (close) y-value associated to the given element.
     * <p>
     * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
     * </p>
     *
     * @param e The record whose the y-value is requested.
     * @return the y-value for this record.
     * @see Utils
     */

    double getCloseY(E e);

    /**
     * Returns the low y-value associated to the given element.
     * <p>
     * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
     * </p>
     *
     * @param e The record whose the y-value is requested.
     * @return the low y-value for this record, given a default or invalid value if unavailable, or <code>null</code> if none.
     * @see Utils
     */
    @Nullable
    Double getLowY(E e);

    /**
     * Returns the high y-value associated to the given element.
     * <p>
     * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
     * </p>
     *
     * @param e The record whose the y-value is requested.
     * @return the high y-value for this record, given a default or invalid value if unavailable, or <code>null</code> if none.
     * @see Utils
     */
    @Nullable
    Double getHighY(E e);



	/* ******************************************************************** */
    /*                                                                      */
	/*        Tooltip Provider */
	/*                                                                      */
	/* ******************************************************************** */

    /**
     * Returns the tooltip of the given input element.
     *
     * @param element the element for which to provide the tooltip
     * @return the tooltip for the given element
     */
    String getTooltip(E element);

    /**
     * Returns the tooltip of the given input element when it is activated.
     *
     * @param element the element for which to provide the tooltip
     * @return the tooltip to display when the element is activated
     */
    String getActivatedTooltip(E element);



    /**
     * A {@link Regression} is a graph that can fit another one using a regression function,
     * e.g. a linear regression, quadratic, etc.
     *
     * @param <I> The type of the input data (the container).
     * @param <E> The type of the elements in the input (the records of data, rows).
     */
    public static interface Regression<I, E> extends ICandleGraphProvider<I, E> {

        /**
         * Computes X values for the specified range. The {@link Regression} should allow implementations to be discrete, i.e. ask only the necessary number of values, or
         * continuous, where a lot of values is required (so that the regression is well plotted).
         *
         * @param xMin The minimum X value for the regression.
         * @param xMax The maximum X value for the regression.
         */
        double[] calculateValuesX(double xMin, double xMax);

        /**
         * Computes Y values for the specified array of X values. The result array is the same size than input X array.
         *
         * @param xValues The array of X values.
         */
        double[] calculateValuesY(double[] xValues);

        /**
         * Returns the y-value associated to the given element.
         * <p>
         * The caller is responsible for handling errors in the data by given a default or invalid value for which <code>Utils.isNotValid()</code> will return <code>true</code>.
         * <strong>This Y value is relative to the data, not to the regression.</strong>
         * </p>
         *
         * @param e The record whose the y-value is requested.
         * @return the y-value for this record.
         * @see Utils
         */
        double getY(E e);
    }

}
