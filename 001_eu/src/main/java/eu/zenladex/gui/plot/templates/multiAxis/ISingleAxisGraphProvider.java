package eu.zenladex.gui.plot.templates.multiAxis;

import eu.zenladex.gui.plot.IGraphProvider;

/**
 * Provider for one axis: its value per element and the tooltips for that element.
 */
public interface ISingleAxisGraphProvider<I,E> extends IGraphProvider<I,E> {

    /**
     * Calculate the values
     * @return Double.NaN if not valid
     */
    double getValues(E elem);

    String getTooltip(E elem);

    String getActivatedTooltip(E elem);

}
