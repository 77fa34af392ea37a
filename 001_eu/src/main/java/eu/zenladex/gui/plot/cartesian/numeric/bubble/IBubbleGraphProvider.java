package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Provider for the content of a bubble graph
 * */
public interface IBubbleGraphProvider<I, E> extends IGraphProvider<I, E> {

    double getX(E elem);

    double getY(E elem);

    /**
     * Area in square pixels, as passed to BubbleShape.draw.
     */
    double getArea(E elem);

    /**
     * Return the intensity of the given element. The intensity is used to color the element in function of the min and max of the current input.
     * */
    double getIntensity(E elem);

    /**
     * Calculate the color for a bubble with the given value and intensity range.
     * */
    RGBA calculateColor(DoubleRange intensityRange, double elemIntensity);

    String getTooltip(E elem);

    String getActivatedTooltip(E elem);

    /**
     * Variant that also supplies a curve drawn across the visible x range.
     */
    public static interface Regression<I, E> extends IBubbleGraphProvider<I, E> {

        double[] calculateValuesX(double minXRange, double maxXRange);

        /**
         * The result is read alongside valuesX, one y per x.
         */
        double[] calculateValuesY(double[] valuesX);
    }

}
