/*
 * Numeric XY graph of StatSeries whose X axis uses a ConverterLinearManual sized by the numChunks
 * value of the graph properties. A listener subscribed on the properties keeps the converter's
 * chunk count in step with later setNumChunks calls, and that listener is tied to the graph's
 * chain.
 */
package eu.zenladex.gui.plot.cartesian.numeric.stat;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.ConverterLinearManual;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

public class StatGraph extends AXYNumericGraph<StatSeries, StatGraphProperties> {

    public StatGraph(Composite parent) {
        this(parent, new StatGraphProperties());
    }

    /**
     * Create a new StatGraph.
     */
    public StatGraph(Composite parent, final StatGraphProperties graphProperties) {
        super(parent, graphProperties);

        // The converter is built with the current chunk count, so it is correct before any change
        // event arrives, and it is then set on the X range manager.
        ConverterLinearManual converter = new ConverterLinearManual(graphProperties.getNumChunks());
        xRangeManager.setConverter(converter);
        // Only "numChunks" events reach the listener, and it reads the value back from
        // graphProperties rather than from the event.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                converter.setNumChunks(graphProperties.getNumChunks());
            }
        }, chain, new String[]{"numChunks"}).subscribe(graphProperties);
    }

    @Override
    protected StatSeries innerCreate(ASeriesProperties properties) {
        // Any other properties type is reported and rethrown, so the cast below only sees
        // StatSeriesProperties.
        if (!(properties instanceof StatSeriesProperties)) {
            ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(properties)));
        }
        StatSeries s = new StatSeries(this, (StatSeriesProperties) properties, xRangeManager, yRangeManager);
        return s;
    }

    @Override
    public StatSeries create() {
        StatSeriesProperties props = new StatSeriesProperties();
        return create(props);
    }

    @Override
    protected void updateSeries() {
        super.updateSeries();
    }

    @Override
    protected Legend createLegend() {
        // No legend for this graph
        return null;
    }
}
