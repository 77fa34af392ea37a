package eu.zenladex.gui.plot.cartesian.numeric.xy;

/**
 * XYSeries general properties
 */
public class XYSeriesProperties extends AXYSeriesProperties {}
