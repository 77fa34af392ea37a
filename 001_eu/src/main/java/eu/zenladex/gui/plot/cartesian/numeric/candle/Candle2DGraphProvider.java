/*
 * Adapts Candle2D objects to the candle graph provider by reading their fields directly. It keeps
 * no state, so an input change needs no handling, and both tooltips are the candle's toString
 * text.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import org.eclipse.jdt.annotation.Nullable;

public class Candle2DGraphProvider<I> implements ICandleGraphProvider<I, Candle2D> {

    @Override
    public void inputChanged(I oldInput, I newInput) {

    }

    @Override
    public double getX(Candle2D elem) {
        return elem.x;
    }

    @Override
    public double getOpenY(Candle2D elem) {
        return elem.openY;
    }

    @Override
    public double getCloseY(Candle2D elem) {
        return elem.closeY;
    }

    /**
     * Null when the candle was built with the three-argument constructor.
     */
    @Override
    public @Nullable Double getLowY(Candle2D elem) {
        return elem.lowY;
    }

    @Override
    public @Nullable Double getHighY(Candle2D elem) {
        return elem.highY;
    }

    @Override
    public String getTooltip(Candle2D e) {
        return e.toString();
    }

    @Override
    public String getActivatedTooltip(Candle2D e) {
        return e.toString();
    }

}
