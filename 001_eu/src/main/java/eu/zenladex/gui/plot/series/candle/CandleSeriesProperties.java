/*
 * Holds the candle appearance settings with their defaults: cyan fill for rising candles, red fill
 * for falling ones, a solid black border of width 1 and a body width of 6. Each setter stores the
 * new value and fires a property change under a string name; the editor binds its widgets by those
 * names, so a renamed property must be renamed in both places. Color setters ignore null and keep
 * the previous color. Width setters accept any int without a range check.
 */
package eu.zenladex.gui.plot.series.candle;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class CandleSeriesProperties
extends ASeriesProperties{

	private RGB candleFillColorPositive = RGB.cyan();
	private RGB candleFillColorNegative = RGB.red();
	private RGB candleBorderColor = RGB.black();
	private LineStyle candleBorderStyle = LineStyle.SOLID;
	private int candleWidth = 6;
	private int candleBorderWidth = 1;

	public int getCandleBorderWidth() {
		return this.candleBorderWidth;
	}

	public void setCandleBorderWidth(final int newCandleBorderWidth) {
		// The old value is boxed so it can be passed as an object to the change event.
		final Integer oldWidth = this.candleBorderWidth;
		this.candleBorderWidth = newCandleBorderWidth;
		firePropertyChange("candleBorderWidth", oldWidth, newCandleBorderWidth);
	}

	public RGB getCandleFillColorPositive() {
		return this.candleFillColorPositive;
	}

	public void setCandleFillColorPositive(final RGB newColor) {
		if(newColor == null) return;
		final RGB candleFillColorPositive = this.candleFillColorPositive;
		this.candleFillColorPositive = newColor;
		firePropertyChange("candleFillColorPositive", candleFillColorPositive, newColor);
	}
	
	public RGB getCandleFillColorNegative() {
		return this.candleFillColorNegative;
	}

	public void setCandleFillColorNegative(final RGB newColor) {
		if(newColor == null) return;
		final RGB candleFillColorNegative = this.candleFillColorNegative;
		this.candleFillColorNegative = newColor;
		firePropertyChange("candleFillColorNegative", candleFillColorNegative, newColor);
	}
	
	public int getCandleWidth() {
		return this.candleWidth;
	}

	public void setCandleWidth(final int newCandleWidth) {
		final Integer oldWidth = this.candleWidth;
		this.candleWidth = newCandleWidth;
		firePropertyChange("candleWidth", oldWidth, newCandleWidth);
	}

	public RGB getCandleBorderColor() {
		return this.candleBorderColor;
	}

	public void setCandleBorderColor(final RGB newColor) {
		if(newColor == null) return;
		final RGB candleBorderColor = this.candleBorderColor;
		this.candleBorderColor = newColor;
		firePropertyChange("candleBorderColor", candleBorderColor, newColor);
	}

	public LineStyle getCandleBorderStyle() {
		return this.candleBorderStyle;
	}

	/**
	 * Unlike the color setters, this setter stores the given value without a null check.
	 */
	public void setCandleBorderStyle(final LineStyle newCandleBorderStyle) {
		final LineStyle candleBorderStyle = this.candleBorderStyle;
		this.candleBorderStyle = newCandleBorderStyle;
		firePropertyChange("candleBorderStyle", candleBorderStyle, newCandleBorderStyle);
	}
	
	@Transient
	@Override
	protected Class<CandleSeriesPropertiesEditor> getEditorType(){
		return CandleSeriesPropertiesEditor.class;
	}

	@Transient
	@Override
	protected Class<CandleSeriesPropertiesStyler> getStylerType(){
		return CandleSeriesPropertiesStyler.class;
	}

}
