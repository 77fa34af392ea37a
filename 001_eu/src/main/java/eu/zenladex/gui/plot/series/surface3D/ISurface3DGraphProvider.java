package eu.zenladex.gui.plot.series.surface3D;

import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Interface for a 3D surface series graph data provider.
 * 
 */
public interface ISurface3DGraphProvider<I, E> extends ICartesian3DGraphProvider<I, E> {	
	/**
	 * Resolve the color to display for a given value.
	 * @param zRange Z range of the surface.
	 * @param z Z value corresponding to the color.
	 * @return Return the RGBA color.
	 */
	public RGBA calculateColor(DoubleRange zRange, double z);
}
