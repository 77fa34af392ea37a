/*
 * Turns z values of a 3D surface series into colors. A ColorMapper is built from the series'
 * gradient and start/end colors, and it is rebuilt whenever one of those three properties changes.
 * Each rebuild notifies table-reference listeners so the surface repaints, and calculateColor only
 * delegates to whichever mapper is current.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.surface;

import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableGraphProvider;
import eu.zenladex.gui.plot.series.surface3D.ISurface3DGraphProvider;
import eu.zenladex.gui.plot.series.surface3D.Surface3DSeriesProperties;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The Class Surface3DTableGraphProvider builds the 3D Surface.
 */
public class Surface3DTableGraphProvider extends ACartesian3DTableGraphProvider implements ISurface3DGraphProvider<IView, Row> {

    /**
     * Replaced as a whole on each rebuild, never mutated; it is set before the constructor
     * returns, so calculateColor finds one once construction is done.
     */
    private ColorMapper colorMapper;

    /**
     * Instantiates a new 3D Surface graph provider.
     *
     * @param source the source
     * @param chain  the disposable chain to which this object may be bound.
     */
    public Surface3DTableGraphProvider(final Surface3DTableSeries source, final IDisposableChain chain) {
        super(source, chain);
        // Builds the first mapper here, because the listener below only reacts to later property
        // changes.
        updateColorMapper();

        // Only the gradient and the two color properties trigger a rebuild; chain is passed so the
        // subscription belongs to the provider's disposable chain.
        PropertyListeners
                .subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {
                        updateColorMapper();
                    }

                }, chain, Surface3DTableSeries.PROPERTY_GRADIENT, Surface3DTableSeries.PROPERTY_COLOR_START,
                        Surface3DTableSeries.PROPERTY_COLOR_END)
                .subscribe(source.getProperties());
    }

    private void updateColorMapper() {
        final Surface3DSeriesProperties properties = ((Surface3DTableSeries) source).getProperties();
        final Gradient gradient = properties.getGradient();
        final RGBA colorStart = properties.getColorStart();
        final RGBA colorEnd = properties.getColorEnd();
        // With no gradient, the full start and end colors define the mapper; with a gradient, only
        // their alpha values are used and the colors come from the gradient itself.
        if (gradient == Gradient.NONE) {
            colorMapper = new ColorMapper(colorStart, colorEnd);
        } else {
            colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
        }
        // Notify the manager that the table reference has changed (to trigger repaint)
        seriesChangeManager.notifyTableReferenceListeners();
    }

    @Override
    public RGBA calculateColor(final DoubleRange zRange, final double z) {
        return colorMapper.getColor(zRange, z);
    }

}
