/*
 * Settings for StatGraph: its own Y-axis and legend property objects, plus numChunks, the chunk
 * count that StatGraph feeds to its X converter and listens to.
 */
package eu.zenladex.gui.plot.cartesian.numeric.stat;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

public class StatGraphProperties extends ANumericGraphProperties implements IWithAxisYProperties {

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

    /**
     * Defaults to 16, and setNumChunks keeps it above zero.
     */
    private int numChunks = 16;

    public int getNumChunks() {
        return numChunks;
    }

    public void setNumChunks(int numChunks) {
        // A count of zero or less throws IllegalArgumentException before any state changes or any
        // event fires.
        Preconditions.checkArgument(numChunks > 0);
        Integer oldNumChunks = this.numChunks;
        this.numChunks = numChunks;
        firePropertyChange("numChunks", oldNumChunks, numChunks);
    }
}
