package eu.zenladex.gui.plot.series.regression;

import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;

/**
 * Supplies the regression curve for a RegressionSeries: the series first asks for X samples over
 * the visible domain, then for Y values at exactly those X values, one per sample.
 */
public interface IRegressionGraphProvider<I, E> extends AXYSeries.IXYGraphProvider<I, E> {
    /**
     * Called by the regression series, let's the provider calculate the Y values for the given X values.
     * @param xValues Array of X values that shall be used for the calculation.
     * @return Computed Y values
     */
    public double[] calculateValuesY(double[] xValues);

    /**
     * Called by the regression series, requires the provider to return an array of X values that shall be used to evaluate the regression.
     * @param xStart Start value of X range
     * @param xEnd End value of X range
     * @return X values that represent a sampling of the line
     */
    public double[] calculateValuesX(double xStart, double xEnd);
}
