/*
 * Vertical bar chart template with its own icon and serialized name, and bar graph properties
 * built with the flags true and false.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;

public class VerticalCumulativeBarChart<T extends Comparable<?>> extends AVerticalBarChart<T> {

    /**
     * Class name.
     */
    static final String   serializedClassName = "eu.zenladex.nexus.gui.charts.verticalCumulativeBarChart";

    /**
     * Serialization version.
     */
    static final int      serializedVersion   = 1;

    @Override
    public ImgIChart getImage() {
        return ImgIChart.CHART_VCUMBAR16;
    }

    /**
     * This differs from the normalized variant only in the second flag, which is false here and
     * true there.
     */
    @Override
    protected BarGraphProperties createConfiguration() {
        return new BarGraphProperties(true, false);
    }

}
