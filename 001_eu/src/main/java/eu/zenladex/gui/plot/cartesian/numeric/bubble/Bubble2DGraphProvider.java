/*
 * Supplies bubble-graph data for Bubble2D elements by reading their x, y, area and intensity
 * fields directly, so a subclass only has to implement calculateColor, which maps an intensity
 * within the given limits to a colour. Tooltips fall back to the element's toString, and input
 * changes are ignored.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Default behavior for setting the colours and tooltips in a bubble graph
 */
public abstract class Bubble2DGraphProvider<I> implements IBubbleGraphProvider<I, Bubble2D> {
	@Override
	public void inputChanged(I oldInput, I newInput) {
		// default: do nothing
	}
	
	@Override
	public double getX(Bubble2D elem) {
		return elem.x;
	}
	@Override
	public double getY(Bubble2D elem) {
		return elem.y;
	}
	@Override
	public double getArea(Bubble2D elem) {
		return elem.area;
	}
	@Override
	public String getTooltip(Bubble2D elem) {
		return elem.toString();
	}
	@Override
	public String getActivatedTooltip(Bubble2D elem) {
		// The activated tooltip reuses getTooltip, so overriding getTooltip alone changes both.
		return getTooltip(elem);
	}
	@Override
	public double getIntensity(Bubble2D elem) {
		return elem.intensity;
	}
	
	@Override
	public abstract RGBA calculateColor(DoubleRange intensityLimits, double intensity) ;
}
