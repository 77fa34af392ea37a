package eu.zenladex.gui.plot.series.ternary.bubble;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Interface for providing {@link TernaryBubbleSeries} graphs with the required values.
 * 
 * @param <I>
 *                The input type.
 * @param <E>
 *                The used type of elements.
 */
public interface ITernaryBubbleGraphProvider<I, E> extends IGraphProvider<I, E> {
	/**
	 * Computes the x value for each element.
	 * 
	 * @param elem
	 *                Element entry.
	 * @return The x value for the given element or a value that is {@link Utils#isNotValid(Object) not valid}.
	 */
	double getX(E elem);

	/**
	 * Computes the y value for each element.
	 * 
	 * @param elem
	 *                Element entry.
	 * @return The y value for the given element or a value that is {@link Utils#isNotValid(Object) not valid}.
	 */
	double getY(E elem);

	/**
	 * Computes the z value for each element.
	 * 
	 * @param elem
	 *                Element entry.
	 * @return The z value for the given element or a value that is {@link Utils#isNotValid(Object) not valid}.
	 */
	double getZ(E elem);

	/**
	 * Computes the area value for each element.
	 * 
	 * @param elem
	 *                Element entry.
	 * @return The area value for the given element or a value that is {@link Utils#isNotValid(Object) not valid}.
	 */
	double getArea(E elem);

	/**
	 * Computes the intensity value for each element.
	 * 
	 * @param elem
	 *                Element entry.
	 * @return The color value for the given element or a value that is {@link Utils#isNotValid(Object) not valid}.
	 */
	double getIntensity(E elem);

	/**
	 * Calculates a color for the given intensity value according to the given range.
	 * 
	 * @param range
	 *                Value range with at least 2 values (min, max).
	 * @param entry
	 *                The current value entry.
	 * @return The color for the value, never <code>null</code>.
	 */
	RGBA calculateColor(DoubleRange range, double entry);

	/**
	 * Computes the tooltip for an element entry.
	 * 
	 * @param elem
	 *                The element entry.
	 * @return The tooltip as a String.
	 */
	String getTooltip(E elem);

	/**
	 * Computes the enhanced tooltip for an element entry.
	 * 
	 * @param elem
	 *                The element entry.
	 * @return The enhanced tooltip as a String.
	 */
	String getActivatedTooltip(E elem);
}
