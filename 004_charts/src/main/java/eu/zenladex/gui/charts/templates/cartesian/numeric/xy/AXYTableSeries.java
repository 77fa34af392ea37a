/*
 * Abstract base for XY table series, adding nothing to its tooltip-capable superclass.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;

public abstract class AXYTableSeries extends ATooltipSeriesReference {

    public AXYTableSeries() {
        super();
    }
}
