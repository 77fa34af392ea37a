/*
 * Converts between domain values and pixels by straight proportion, with inverse and length-only
 * forms, and picks tick values at a rounded step.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public class ConverterLinear implements ConverterCont {

	public static final ConverterLinear singleton = new ConverterLinear();

	@Override
	public double valueToPixel(DoubleRange dom, double v, IntRange p) {
		// For example, domain start 0 width 10 and pixels start 100 width 200: value 2.5 gives 100
		// + 2.5*200/10 = 150, and pixelToValue(150) gives back 2.5.
		return p.start + (v - dom.start) * p.width / dom.width;
	}

	@Override
	public double pixelToValue(DoubleRange dom, int px, IntRange r) {
		return (px - r.start) * dom.width / r.width + dom.start;
	}

	@Override
	public double lengthToPixel(DoubleRange dom, double l, IntRange r) {
		return l * r.width / dom.width;
	}

	@Override
	public double pixelToLength(DoubleRange dom, int l, IntRange r) {
		return l * dom.width / r.width;
	}

	/**
	 * Raises n below 2 to 2, then gives the multiples of the rounded step within the domain plus
	 * either end that is not a multiple; if the rounded step is 0.5 on 0.3 to 2.7, that yields
	 * 0.3, 0.5, 1.0, 1.5, 2.0, 2.5, 2.7. With at most one multiple inside, only the two ends are
	 * returned.
	 */
	protected double[] getTicks(DoubleRange dom, int n) {
		if (n < 2) n = 2;
		double step = Utils.roundStep(dom.width / n);
		int nStart = (int)Math.ceil(dom.start / step);
		boolean dStart = step * nStart != dom.start;
		int nEnd = (int)Math.floor(dom.end / step);
		boolean dEnd = step * nEnd != dom.end;
		if (nEnd <= nStart) return new double[] { dom.start, dom.end };
		int nElems = nEnd - nStart + 1 + (dStart ? 1 : 0) + (dEnd ? 1 : 0);
		double[] ret = new double[nElems];
		int idx = 0;
		if (dStart) ret[idx++] = dom.start;
		for (int i = nStart; i <= nEnd; i++) ret[idx++] = i * step;
		if (dEnd) ret[idx++] = dom.end;
		return ret;
	}

	@Override
	public String toString() {
		return "ConverterLinear";
	}	

	
}
