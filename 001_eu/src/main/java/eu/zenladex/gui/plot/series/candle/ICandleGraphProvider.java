/*
 * Per-element callbacks that CandleSeries reads: x, open and close as primitives, which must be
 * valid for the element to be drawn, nullable high and low values for the whiskers, and the
 * tooltip text.
 */
package eu.zenladex.gui.plot.series.candle;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

public interface ICandleGraphProvider<I, E> extends IGraphProvider<I, E> {

	double getX(E element);

	double getOpenY(E element);
	
	double getCloseY(E element);

	@Nullable
	Double getLowY(E element);
	
	@Nullable
	Double getHighY(E element);

	String getTooltip(E element);

	String getActivatedTooltip(E element);

	public interface Regression<I, E> extends ICandleGraphProvider<I, E> {

		double[] calculateValuesX(double xMin, double xMax); 
		
		double[] calculateValuesY(double[] xValues);
		
		double getY(E element);
		
	}
	
}
