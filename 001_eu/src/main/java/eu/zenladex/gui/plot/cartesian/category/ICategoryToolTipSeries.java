package eu.zenladex.gui.plot.cartesian.category;

import eu.zenladex.utils.range.IntRange;

/**
 * Simply a basic interface for category series that have tooltips. This is an
 * operation that concerns series themselves.
 */
public interface ICategoryToolTipSeries<T> {
    /**
     * Some series do not all elements, so this ome can help tooltip system to determine if there are some tooltips to
     * display.
     *
     * @param seriesIndex Index of the series in the graph.
     * @param x Current position on horizontal axis.
     * @param y Current position on vertical axis.
     * @return True if the ckeck is on a series.
     */
    boolean isMouseOver(int seriesIndex, IntRange horizontalRange, int x, IntRange verticalRange, int y);

    /**
     * Tooltip is a string that is displayed on screen when the mouse is in some defined area above an object. Here
     * this function must return a tooltipcontent that is an object with defined text information.
     *
     * @param category Category the tooltip is requested for.
     * @return The tooltipcontent corresponding to the point that will be displayed.
     */
    Iterable<String> getTooltipForPosition(T category);

    /**
     * Return the activated version of the current tooltip. It does not depend on the
     * position of the mouse if it is hover one object or not so the check x,y is
     * not needed. Typically, the activated status of the tooltip is when the alt key
     * of the keyboard is pressed.
     * 
     * @param category Category the tooltip is requested for.
     * @return The activated tooltip contents.
     */
    Iterable<String> getActivatedTooltipForPosition(T category);
}
