/*
 * Candle graph settings that add one y-axis properties object and one legend properties object to
 * the numeric graph properties. Each is created with the instance, and the same object is returned
 * on every call, so callers edit it in place.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

public class CandleGraphProperties extends ANumericGraphProperties implements IWithAxisYProperties {
    private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();

    @Override
    public AxisPropertiesExtended getAxisY() {
        return this.axisY;
    }

    private final LegendProperties legend = new LegendProperties();

    @Override
    public LegendProperties getLegend() {
        return this.legend;
    }
}
