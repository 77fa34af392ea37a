/*
 * Builds a histogram of a sample of doubles and an overlaid distribution curve, then draws both
 * inside a cartesian plot area. setInputValues runs a ValueAnalysis and bins the values into the
 * graph's chunk count. It turns the counts into fractions, sets the x input domain to [min, max]
 * and stores the bars and the curve points; each of these widens the y input domain through
 * updateRange before the graph is asked to update. A listener on the "distribution" property
 * rebuilds the curve from the last analysis. plot draws the bars first and then the curve, and
 * most provider, selection and annotation methods throw IllegalStateException.
 */
package eu.zenladex.gui.plot.series.statistic;

import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.annotations.IAnnotationProvider;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeries;
import eu.zenladex.gui.plot.series.scatter.Point2D;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.Distribution;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.StatisticGraph;
import eu.zenladex.gui.plot.templates.cartesian.customs.statistic.StatisticGraphProperties;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.utils.ValueAnalysis;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class StatisticSeries extends ASeries implements ICartesianSeries.INumericSeries {

    /**
     * Headroom above the tallest bar or curve point: a highest fraction of 0.5 gives a y range of
     * [0, 0.51].
     */
    private static final double RANGE_FACTOR = 1.02;
    /**
     * Fraction of each bar slot's pixel width left empty on each side, so a 50 px slot keeps
     * floor(4.0) = 4 px free on both sides and draws a 42 px bar.
     */
    private final double HALF_SPACE_PERCENT = 0.08;

    /** reference to the multiple series view. */
    private final StatisticGraph graph;
    private final StatisticGraphProperties graphProperties;

    /**
     * Stays null until the first setInputValues call; the distribution listener tests it so it
     * never builds a curve without data.
     */
    private ValueAnalysis valueStats;
    private Iterable<Point2D> distributionPoints;
    private DoubleRange distributionRange;

    /**
     * One entry per chunk, each the share of all values that fell into that bin.
     */
    private float[] frequencies; // [0..1]
    /**
     * Together with distributionRange, this is merged by updateRange into the y input domain.
     */
    private DoubleRange freqRange;

    /**
     * Created from the graph's range managers in the constructor and handed to chain, so they are
     * disposed together with this series.
     */
    private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> xInputDomainManager;
    private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> yInputDomainManager;
    private final ICartesianRangeManager<DoubleRange> xRangeManager;
    private final ICartesianRangeManager<DoubleRange> yRangeManager;

    /**
     * Creates a statistic data series for the specified data quantity container. Uses a
     * {@link StatisticSeriesProperties} with default properties.
     * 
     * @param graph the container for all the multiple data series this view represents.
     */
    public StatisticSeries(StatisticGraph graph) {
        this(graph, new StatisticSeriesProperties());
    }

    /**
     * Creates a statistic data series for the specified data quantity container, using a {@link StatisticSeriesProperties}.
     * 
     * @param graph the container for all the multiple data series this view represents.
     */
    public StatisticSeries(final StatisticGraph graph, final StatisticSeriesProperties properties) {
        super(properties);
        this.graph = graph;
        graphProperties = graph.getProperties();

        xRangeManager = graph.getRangeManagerX();
        // This series publishes its own data extent through this manager; setInputValues fills it
        // with the sample's min and max.
        xInputDomainManager = xRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(xInputDomainManager);

        yRangeManager = graph.getRangeManagerY();
        yInputDomainManager = yRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(yInputDomainManager);
        
        // Only changes to "distribution" reach this listener; it rebuilds the curve with the
        // graph's current chunk count and does nothing before any input has been set.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (valueStats != null) {
							setDistributionPoints(properties.getDistribution().createPoints(valueStats, graphProperties.getNumChunks()));
						}
					}
				}, chain, "distribution").subscribe(properties);
    }

    @Override
    public StatisticSeriesProperties getProperties() {
        return (StatisticSeriesProperties) super.getProperties();
    }

    @Override
    public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
        return xRangeManager;
    }

    @Override
    public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
        return yRangeManager;
    }

    /**
     * Set the data array this view represents. All the necessary fields are updated calculating them from the data.
     */
    public void setInputValues(final double[] values) {
        // Read on every call, so a chunk count changed on the graph applies at the next input.
        int numChunks = graphProperties.getNumChunks();
        // values
        valueStats = new ValueAnalysis(values);
        final double min = valueStats.min;
        final double max = valueStats.max;
        // With min 0, max 10 and 5 chunks the step is 2, so the value 3 goes to bin floor(1.5) =
        // 1.
        double step = (max - min) / numChunks;
        float nValues = valueStats.numValues;

        // frequencies
        int[] freqs = new int[numChunks];
        for (final double v : values) {
            int idx = (int) Math.floor((v - min) / step);
            // The value equal to max yields an index equal to numChunks and is sent to the last
            // bin. When all values are equal the step is 0, the quotient is NaN, and the int cast
            // sends every value to bin 0.
            if (idx < numChunks) {
                freqs[idx]++;
            } else {
                freqs[numChunks - 1]++; // put max in the last bin
            }
        }

        // Each count is divided by the number of values from the analysis, so 3 values out of 12
        // give 0.25.
        final float[] rFreqs = new float[numChunks];
        for (int i = 0; i < rFreqs.length; ++i) {
            rFreqs[i] = freqs[i] / nValues;
        }
        // The x domain is always the raw data span, while the y domain comes from both the bars
        // and the curve through setFrequencies and setDistributionPoints.
        xInputDomainManager.setInputDomain(new DoubleRange(min, max));
        setFrequencies(rFreqs);

        Distribution distribution = getProperties().getDistribution();
        setDistributionPoints(distribution.createPoints(valueStats, numChunks));

        // Called last, so the graph redraws only after both domains, the bars and the curve are
        // all up to date.
        notifySeriesChanged();
    }

    @Override
    protected void notifySeriesChanged() {
        // The whole graph is refreshed rather than this series alone.
        graph.updateSeries();
    }

    /**
     * Returns the statistical scan developed on the data sample.
     * 
     * @return the statistical scan developed on the data sample.
     * @see ValueAnalysis
     */
    public ValueAnalysis getValueStats() {
        return valueStats;
    }

    /**
     * Stores the curve and sets its y range from 0 to RANGE_FACTOR times the highest point's y.
     */
    private void setDistributionPoints(Iterable<Point2D> points) {
        distributionPoints = points;
        double max = Double.NEGATIVE_INFINITY;
        for (final Point2D currPoint : points) {
            final double y = currPoint.y;
            if (y > max) {
                max = y;
            }
        }
        this.distributionRange = new DoubleRange(0, max * RANGE_FACTOR);
        updateRange();
    }

    /**
     * Same scheme as setDistributionPoints, applied to the bar fractions.
     */
    private void setFrequencies(final float[] frequencies) {
        this.frequencies = frequencies;
        float max = Float.NEGATIVE_INFINITY;
        for (final float f : frequencies) {
            if (f > max) {
                max = f;
            }
        }
        this.freqRange = new DoubleRange(0, max * RANGE_FACTOR);
        updateRange();
    }
    
    /**
     * Takes the union of the bar and curve ranges, or whichever one exists; with neither set, the
     * y domain is left unchanged. Bars [0, 0.51] and curve [0, 0.408] give [0, 0.51].
     */
    private void updateRange(){
        DoubleRange range;
        if (distributionRange == null) {
            if (freqRange == null) {
                range = null;
            } else {
                range = freqRange;
            }
        } else {
            if (freqRange == null) {
                range = distributionRange;
            } else {
                range = new DoubleRange(Math.min(distributionRange.start, freqRange.start), Math.max(distributionRange.end,
                        freqRange.end));
            }
        }
        if (range != null) {
            yInputDomainManager.setInputDomain(range);
        }
    }

    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
        DoubleRange xDom = range.xDom();
        DoubleRange yDom = range.yDom();
        ConverterCont xConv = range.xConv();
        ConverterCont yConv = range.yConv();

        // The bars are drawn before the curve, so the curve is painted over them.
        drawFrequencies(g, hRange, vRange, xDom, yDom, xConv, yConv);
        drawDistribution(g, hRange, vRange, xDom, yDom, xConv, yConv);
    }

    private void drawFrequencies(IGraphics g, IntRange hRange, IntRange vRange, DoubleRange xDom, DoubleRange yDom,
            ConverterCont xConv, ConverterCont yConv) {
        if ((frequencies == null) || (frequencies.length <= 0)) {
            return;
        }

        // The fill colour is always set; the border colour, width, style and join are set only
        // when the border style is enabled.
        g.setBackgroundColor(getProperties().getBarFillColor());
        LineStyle lineStyle = getProperties().getBarBorderStyle();
        boolean drawBorder = lineStyle.isEnabled();
        if (drawBorder) {
            g.setForegroundColor(getProperties().getBarBorderColor());
            g.setLineWidth(1.0F);
            g.setLineStyle(lineStyle);
            g.setLineJoin(IGraphics.LineJoin.ROUND);
        }

        // The current x domain is split into equal slots, one per frequency, starting at
        // xDom.start, so the bars line up with the bins only while the x domain matches the data
        // span.
        double step = xDom.width / frequencies.length;
        double width = xConv.lengthToPixel(xDom, step, hRange); // pixel width of each bar slot

        int space = (int) Math.floor(width * HALF_SPACE_PERCENT); // width to avoid touching 2 bars
        // plot the bars
        int yBase = (int) yConv.valueToPixel(yDom, 0, vRange);
        double pos = xDom.start;
        for (final float f : frequencies) {
            double x = xConv.valueToPixel(xDom, pos, hRange);

            int xBase = (int) x + space;
            // The right edge is computed from the unrounded slot end, so rounding errors do not
            // build up from bar to bar.
            int widthBar = (int) (x + width - 2 * space) - xBase;
            // The fraction is turned into a pixel length, and the rectangle spans from the
            // baseline by that length.
            int height = (int) yConv.lengthToPixel(yDom, f, vRange);

            g.fillRectangle(xBase, yBase + height, widthBar, -height);

            if (drawBorder) {
                g.drawRectangle(xBase, yBase + height, widthBar, -height);
            }

            // The data position moves on by one slot per bar, matching the order of the
            // frequencies array.
            pos += step;
        }
    }

    private void drawDistribution(IGraphics g, IntRange hRange, IntRange vRange, DoubleRange xDom, DoubleRange yDom,
            ConverterCont xConv, ConverterCont yConv) {

        if ((distributionPoints == null) || Iterables.isEmpty(distributionPoints)) {
            return;
        }

        // The Iterable has no size of its own, so it is counted first to size the coordinate
        // arrays.
        int nPoints = Iterables.size(distributionPoints);
        LineStyle lineStyle = getProperties().getLineStyle();
        boolean drawBorder = lineStyle.isEnabled();

        // With the curve's line style disabled, no curve is drawn at all.
        if (drawBorder) {
            g.setForegroundColor(getProperties().getLineColor());
            g.setLineWidth(getProperties().getLineSize());
            g.setLineStyle(lineStyle);
            g.setLineJoin(IGraphics.LineJoin.ROUND);

            int i = 0;
            final int[] xPoints = new int[nPoints];
            final int[] yPoints = new int[nPoints];
            for (final Point2D currPoint : distributionPoints) {
                {
                    final double xVal = currPoint.x;
                    xPoints[i] = (int) xConv.valueToPixel(xDom, xVal, hRange);

                    final double yVal = currPoint.y;
                    yPoints[i] = (int) yConv.valueToPixel(yDom, yVal, vRange) - 1; // avoid touching the bars bottom side
                    i++;
                }
            }
            g.drawPolyline(xPoints, yPoints);
        }
    }

    /**
     * Data reaches this series only through setInputValues, so this and the other provider,
     * selection, tooltip and annotation methods that throw IllegalStateException report any call
     * as an error.
     */
    @Override
    public Iterable<IChartTooltip.TooltipPoint<?>> getTooltipsForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public String getBasicTooltip(Object element) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public String getAdvancedTooltip(Object element) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public Iterable<?> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public Iterable<?> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void refresh(boolean reloadData) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void setInput(Object newInput) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public Object getInput() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void setContentProvider(IContentProvider newContentProvider) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public IContentProvider getContentProvider() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void setGraphProvider(IGraphProvider newProvider) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public IGraphProvider getGraphProvider() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void setSelectionProvider(ISelectionProvider newSelectionProvider) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public IAnnotationProvider getAnnotationProvider() {
        return IAnnotationProvider.NoAnnotationProvider.getInstance(); // no annotation in this series
    }

    @Override
    public List getAnnotations() {
        return Collections.emptyList(); // no annotation in this series
    }

    @Override
    public void setAnnotationProvider(IAnnotationProvider newAnnotationProvider) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public AnnotationProperties createAnnotationProperties() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public Annotation createAnnotation(Object element, AnnotationProperties properties) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void deleteAnnotation(Annotation annotation) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public void reloadAnnotations() {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }

    @Override
    public boolean isVisible(Object element) {
        throw new IllegalStateException("Method not to be invoked by costruction");
    }
}
