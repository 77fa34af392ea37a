package eu.zenladex.gui.plot.series.candle;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A default implementation of {@link ICandleGraphProvider} that works with {@link Candle2D}.
 * @param <I> the type of the input
 */
public class Candle2DGraphProvider<I> implements ICandleGraphProvider<I, Candle2D> {
	
	@Override
	public void inputChanged(I oldInput, I newInput) {
		// Nothing to change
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
