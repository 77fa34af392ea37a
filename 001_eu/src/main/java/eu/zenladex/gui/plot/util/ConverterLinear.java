/*
 * Maps values of a continuous domain to pixel positions and back by straight proportion, and picks
 * tick values for a linear axis. The class keeps no per-instance state, so one shared instance can
 * serve every axis; each method takes the domain and the pixel range as arguments. Tick spacing
 * comes from Utils.roundStep applied to the domain width divided by the requested count.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * Some very basic Converter class that converts for linear coordinate systems.
 * 
 * 
 */
public class ConverterLinear implements ConverterCont {
    public static final ConverterLinear singleton = new ConverterLinear();

    @Override
    public final double valueToPixel(DoubleRange dom, double v, IntRange p) {
        // Proportional map: for a domain starting at 0 with width 10 and pixels starting at 100
        // with width 200, v=2.5 gives 100 + 2.5*200/10 = 150.
        return p.start + ((v - dom.start) * p.width) / dom.width;
    }

    @Override
    public final double pixelToValue(DoubleRange dom, int px, IntRange r) {
        // Inverse of valueToPixel: with the same ranges, px=150 gives (150-100)*10/200 + 0 = 2.5.
        return ((px - r.start) * dom.width) / r.width + dom.start;
    }

    @Override
    public final double lengthToPixel(DoubleRange dom,double l, IntRange r) {
        // Lengths are differences, so only the scale factor applies and both start offsets drop
        // out.
        return (l * r.width) / dom.width;
    }

    @Override
    public final double pixelToLength(DoubleRange dom, int l, IntRange r) {
        return (l * dom.width) / r.width;
    }

    @Override
    public double[] getTicks(DoubleRange dom, int n) {
        // A request for fewer than two intervals is raised to two.
        if (n < 2) n = 2;
        double step = Utils.roundStep(dom.width / n);
        // nStart..nEnd index the multiples of step inside the domain; dStart and dEnd mark bounds
        // that are off that grid and must be added as extra ticks. For example, domain 0.3..9.7
        // with step 2 gives nStart=1, nEnd=4 and both flags true, so the ticks are 0.3, 2, 4, 6,
        // 8, 9.7.
        int nStart = (int) Math.ceil(dom.start / step);
        boolean dStart = step * nStart != dom.start;
        int nEnd = (int) Math.floor(dom.end / step);
        boolean dEnd = step * nEnd != dom.end;
        // When at most one grid multiple fits inside the domain, only the two bounds are returned.
        if (nEnd <= nStart) {
            return new double[] { dom.start, dom.end };
        } else {
            // The array length counts the grid multiples plus one slot per off-grid bound, so idx
            // ends exactly at nElems.
            int nElems = nEnd - nStart + 1 + (dStart ? 1 : 0) + (dEnd ? 1 : 0);
            double[] ret = new double[nElems];
            int idx = 0;
            if (dStart) ret[idx++] = dom.start;
            for (int i = nStart; i <= nEnd; i++, idx++) {
                ret[idx] = i * step;
            }
            if (dEnd) ret[idx++] = dom.end;
            return ret;
        }
    }

    @Override
    public String toString() {
        return "ConverterLinear";
    }
}
