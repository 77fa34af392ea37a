/*
 * Adapter that reads bubble coordinates, area and intensity straight from TernaryBubble2D fields;
 * subclasses only supply the colour mapping.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryBubbleGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/** 計算を省いた簡単な 2DTernaryBubbleGraphProvider の抽出クラス. */
public abstract class TernaryBubble2DGraphProvider<I> implements ITernaryBubbleGraphProvider<I, TernaryBubble2D>
{
	/** {@link ITernaryBubbleGraphProvider inputChanged}
	 *  入力データの変更時のイベント呼び出し. 何もしない. */
	@Override
	public void inputChanged(I oldInput, I newInput) { }

	/**
	 * Each getter returns the element's stored field with no conversion.
	 */
	@Override
	public double getX(TernaryBubble2D elem) { return elem.x; }

	@Override
	public double getY(TernaryBubble2D elem) { return elem.y; }

	@Override
	public double getZ(TernaryBubble2D elem) { return elem.z; }

	@Override
	public double getArea(TernaryBubble2D elem) { return elem.area; }

	@Override
	public double getIntensity(TernaryBubble2D elem) { return elem.intensity; }

	/**
	 * The normal and the activated tooltip both use toString, so they show the same text.
	 */
	@Override
	public String getTooltip(TernaryBubble2D e) { return e.toString(); }

	@Override
	public String getActivatedTooltip(TernaryBubble2D e) { return e.toString(); }

	/**
	 * Left abstract so a subclass decides which colour a value gets within the given range.
	 */
	@Override
	public abstract RGBA calculateColor(DoubleRange range, double value);
}
