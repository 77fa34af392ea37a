package eu.zenladex.gui.plot.templates.multiAxis;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Provider for the whole multi-axis graph: one intensity per element and the color it maps to.
 */
public interface IMultiAxisGraphProvider<I,E> extends IGraphProvider<I,E> {

    /**
     * Calculate the "value" of the intensity for coloring
     */
    double getIntensity(E elem);

    /**
     * Calculates the color associated with the intensity
     * @param domain the domain for which the intensity is calculated
     * @param v the value of the intensity in the coloring space
     * @return the color for this intensity
     */
    RGBA calculateColor(DoubleRange domain, double v);

}
