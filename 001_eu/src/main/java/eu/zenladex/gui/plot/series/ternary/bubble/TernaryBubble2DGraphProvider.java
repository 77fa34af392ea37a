package eu.zenladex.gui.plot.series.ternary.bubble;

import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * A special version of the {@link ITernaryBubbleGraphProvider} interface using the {@link TernaryBubble2D} entries and taking
 * care of all required callbacks.
 * 
 * @param <I>
 *                The input type.
 */
public abstract class TernaryBubble2DGraphProvider<I> implements ITernaryBubbleGraphProvider<I, TernaryBubble2D> {
	/**
	 * The provider keeps no state derived from the input, so an input change needs no work here.
	 */
	@Override
	public void inputChanged(I oldInput, I newInput) {
		// nothing to do by superclass
	}

	@Override
	public double getX(TernaryBubble2D elem) {
		return elem.x;
	}

	@Override
	public double getY(TernaryBubble2D elem) {
		return elem.y;
	}

	@Override
	public double getZ(TernaryBubble2D elem) { return elem.z; }

	@Override
	public double getArea(TernaryBubble2D elem) {
		return elem.area;
	}

	@Override
	public double getIntensity(TernaryBubble2D elem) {
		return elem.intensity;
	}

	/**
	 * Left abstract so each subclass picks its own color mapping for the intensity range.
	 */
	@Override
	public abstract RGBA calculateColor(DoubleRange range, double entry);

	@Override
	public String getTooltip(TernaryBubble2D e) {
		// Both tooltips use the entry's toString, so basic and activated tooltips are the same
		// text.
		return e.toString();
	}
	
	@Override
	public String getActivatedTooltip(TernaryBubble2D e) {
		return e.toString();
	}
	
}
