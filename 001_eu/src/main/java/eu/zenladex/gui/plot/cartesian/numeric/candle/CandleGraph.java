/*
 * Candle chart widget that builds one series per CandleSeriesProperties and hands each series the
 * inherited x and y range managers. Its legend is drawn by CandleLegend. A new series from
 * create() gets positive and negative colours picked against the two styles that each existing
 * series already uses.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Candle graph.
 */
public class CandleGraph extends AXYNumericGraph<CandleSeries<?, ?, ?>, CandleGraphProperties> implements IGraphWithActivableTooltips {

    public CandleGraph(Composite parent) {
        this(parent, new CandleGraphProperties());
    }

    public CandleGraph(Composite parent, CandleGraphProperties graphProperties) {
        super(parent, graphProperties);
    }

    @Override
    protected Legend createLegend() {
        return new CandleLegend(this, getProperties());
    }

    @Override
    protected CandleSeries<?, ?, ?> innerCreate(final ASeriesProperties seriesProperties) {
        // Any other properties type is passed to ErrorReport.reportAndThrow as an
        // IllegalArgumentException.
        if ((seriesProperties instanceof CandleSeriesProperties) == false) {
            ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
        }
        final CandleSeries s;
        // Regression properties are tested first so they get a CandleRegressionSeries; all other
        // candle properties become a plain CandleSeries.
        if (seriesProperties instanceof CandleRegressionSeriesProperties) {
            s = new CandleRegressionSeries<>(this, (CandleRegressionSeriesProperties) seriesProperties, this.xRangeManager, this.yRangeManager);
        } else {
            s = new CandleSeries<>(this, seriesProperties, this.xRangeManager, this.yRangeManager);
        }
        return s;
    }

    @Override
    public CandleSeries<?, ?, ?> create() {
        final CandleSeriesProperties props = new CandleSeriesProperties();

        // Lazy views over the current series: first their properties, then each one's two-element
        // style array. Both entries of each array are collected below.
        final java.lang.Iterable<CandleSeriesProperties> listSeries = Iterables.transform(this.getSeries(), new Function<CandleSeries<?, ?, ?>, CandleSeriesProperties>() {
            @Override
            public CandleSeriesProperties apply(final CandleSeries<?, ?, ?> s) {
                return (CandleSeriesProperties) s.getProperties();
            }
        });
        final java.lang.Iterable<StyleManager.Style[]> listStyles = Iterables.transform(listSeries, CandleSeriesProperties.toStyle);
        final List<StyleManager.Style> styles = new ArrayList<>();
        for (final StyleManager.Style[] list : listStyles) {
            styles.add(list[0]);
            styles.add(list[1]);
        }

        // The positive style joins the in-use list before the negative one is chosen, so the two
        // are picked against different lists. With two existing series, the first pick sees four
        // styles and the second sees five.
        final StyleManager.Style stylePositive = StyleManager.createNew(styles);
        styles.add(stylePositive);
        final StyleManager.Style styleNegative = StyleManager.createNew(styles);
        // If either pick is null, the new properties keep their default colours. The line style
        // comes from the positive style's "C" entry, or SOLID when that entry is absent.
        if ((stylePositive != null) && (styleNegative != null)) {
            props.applyStyle(stylePositive.color, styleNegative.color, (LineStyle) stylePositive.props.getOrDefault("C", LineStyle.SOLID));
        }

        return (CandleSeries<?, ?, ?>) this.create(props);
    }

    @Override
    protected void updateSeries() {
        this.area.updateSeries();
    }

}
