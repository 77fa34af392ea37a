/*
 * Numeric XY graph whose series are all ResourceUsageSeries, built from
 * ResourceUsageSeriesProperties and sharing the graph's X and Y range managers. The graph draws no
 * legend.
 */
package eu.zenladex.gui.plot.cartesian.numeric.resource;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class ResourceUsageGraph extends AXYNumericGraph<ResourceUsageSeries<?, ?, ?>, ResourceUsageGraphProperties> {

    public ResourceUsageGraph(Composite parent) {
        this(parent, new ResourceUsageGraphProperties());
    }

    public ResourceUsageGraph(Composite parent, ResourceUsageGraphProperties graphProperties) {
        super(parent, graphProperties);
    }

    @Override
    protected Legend createLegend() {
        // Returning null leaves the graph without a legend, and its properties likewise return no
        // legend settings.
        return null;
    }

    @Override
    protected ResourceUsageSeries<?, ?, ?> innerCreate(ASeriesProperties properties) {
        // Any other properties type is reported and rethrown as an IllegalArgumentException, so
        // the cast below only runs on the right type.
        if (!(properties instanceof ResourceUsageSeriesProperties)) {
            ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(properties)));
        }
        // A wildcard type can't be instantiated, so the series is built raw and assigned to the
        // wildcard view, and the suppression covers that unchecked conversion.
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceUsageSeries<?, ?, ?> s = new ResourceUsageSeries(this, (ResourceUsageSeriesProperties) properties, xRangeManager, yRangeManager);
        return s;
    }

    @Override
    public ResourceUsageSeries<?, ?, ?> create() {
        // Default series properties go through the inherited create(ASeriesProperties).
        ResourceUsageSeriesProperties props = new ResourceUsageSeriesProperties();
        return create(props);
    }
}
