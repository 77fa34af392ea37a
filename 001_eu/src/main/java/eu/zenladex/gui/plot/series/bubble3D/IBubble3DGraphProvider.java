package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/** 
 * Graph provider for bubble 3D series.
 * @param <E> the type of the underlying data model
 */
public interface IBubble3DGraphProvider<I, E> extends ICartesian3DGraphProvider<I, E> {
	/**
	 * Get the area of the bubble (must be defined along X axis...)
	 * @param elem the underlying data model
	 * @return a double
	 */
	double getArea(E elem);
	
	/**
	 * Get the intensity of the bubble (dependent of the renderer)
	 * @param elem the underlying data model
	 * @return a double
	 */
	double getIntensity(E elem);
	
	/**
	 * Calculate the color of the bubble
	 * @param range the computed range of the data model (to be forwarded to the renderer)
	 * @param intensity the intensity (to be forwarded to the renderer)
	 * @return a {@link RGBA}
	 */
	RGBA calculateColor(DoubleRange range, double intensity);
}
