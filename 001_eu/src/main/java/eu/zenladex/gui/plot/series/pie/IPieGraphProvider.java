package eu.zenladex.gui.plot.series.pie;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The events provider is the object that can deal with the mapping from the
 * input object of the viewer and the various category and values needed for
 * drawing the chart.
 * 
 * @param <I>
 *            the class of the elements in input domain
 * @param <E>
 *            the class of the elements in output domain
 * @param <T>
 *            the class identifying a pie sector of the elements in output
 *            domain
 */
public interface IPieGraphProvider<I, E, T>
		extends
			IGraphProvider<I, E> {

	/**
	 * A null category makes PieSeries skip the element, so it gets no sector.
	 */
	@Nullable
	T getCategory(E elem);

	/**
	 * Zero, invalid or duplicate-category values are dropped before percentages are computed.
	 */
	double getValue(E elem);

    String getTooltip(E e);
    
    String getActivatedTooltip(E e);
}
