/*
 * Default vertical bar chart template that supplies the plain bar icon, default bar properties and
 * a serialized name. It also keeps a second, older serialized name alongside the current one.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;

public class VerticalStandardBarChart<T extends Comparable<?>> extends AVerticalBarChart<T> {
    /**
     * Old class name.
     */
    static final String oldSerializedClassName = "eu.zenladex.gui.charts.bar.Chart";

    /**
     * Class name.
     */
    static final String   serializedClassName = "eu.zenladex.nexus.gui.charts.barChart";

    /**
     * Serialization version.
     */
    static final int      serializedVersion   = 1;

    @Override
    public ImgIChart getImage() {
        return ImgIChart.CHART_VBAR16;
    }

    /**
     * Uses the no-argument constructor, whereas the cumulative and normalized variants pass
     * explicit flags.
     */
    @Override
    protected BarGraphProperties createConfiguration() {
        return new BarGraphProperties();
    }
}
