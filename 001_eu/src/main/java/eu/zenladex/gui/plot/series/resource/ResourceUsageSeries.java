/*
 * Draws a resource usage curve as a line plus a translucent area that reaches down to the zero
 * value of the Y axis. doRefresh asks the graph provider for a time and a value for each element.
 * It keeps the valid pairs in shared arrays and publishes their bounds to the X and Y input domain
 * managers. plot later reads those arrays together with the range converters to draw. Both
 * managers are created in the constructor from the graph's own range managers and handed to the
 * dispose chain. Hit-testing, tooltips, annotations and visibility queries are not supported and
 * throw IllegalStateException.
 */
package eu.zenladex.gui.plot.series.resource;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class ResourceUsageSeries<I, E, G extends IResourceUsageGraphProvider<I, E>>
		extends ASeriesViewerFigure<I, E, G>
		implements ICartesianSeries.INumericSeries<I, E, G> {

	/**
	 * Parallel arrays filled by doRefresh; only the first nValues entries hold data, and the rest
	 * stay zero because invalid elements are skipped.
	 */
	protected double[] tValues, yValues;

	public ResourceUsageSeries(CartesianGraph graph) {
		this(graph, new ResourceUsageSeriesProperties());
	}

	/**
	 * Each series registers its own numeric input domain on the graph's shared X and Y range
	 * managers, so its data bounds reach the axes; adding the domain managers to the dispose chain
	 * releases them together with the series.
	 */
	public ResourceUsageSeries(CartesianGraph graph, ResourceUsageSeriesProperties seriesProperties) {
		super(graph, seriesProperties);

		tRangeManager = graph.getRangeManagerX();
		tInputDomainManager = tRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(tInputDomainManager);

		yRangeManager = graph.getRangeManagerY();
		yInputDomainManager = yRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(yInputDomainManager);
	}

	@Override
	public ResourceUsageSeriesProperties getProperties() {
		return (ResourceUsageSeriesProperties) super.getProperties();
	}

	/*************************************************************************/

	protected int nValues = 0;

	/*************************************************************************/

	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> tInputDomainManager;
	/**
	 * These receive the time and value bounds that doRefresh computes from the valid pairs.
	 */
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> yInputDomainManager;

	private final ICartesianRangeManager<DoubleRange> tRangeManager;

	private final ICartesianRangeManager<DoubleRange> yRangeManager;

	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
		return tRangeManager;
	}

	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
		return yRangeManager;
	}

	/*************************************************************************/

	@Override
	protected void doRefresh(List<E> allElements) {
		// The arrays are sized for every element but filled compactly: for 5 elements where the
		// second has an invalid value, entries 0 to 3 hold the four valid pairs and n ends at 4.
		Object[] eValues = new Object[allElements.size()];
		double[] tValues = new double[allElements.size()];
		double[] yValues = new double[allElements.size()];

		final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();

		int n = 0;
		for (final E e : allElements) {
			final double t = graphProvider.getTime(e);
			final double y = graphProvider.getValue(e);

			// A pair is dropped if either its time or its value is rejected by Utils.isNotValid,
			// so neither the arrays nor the range builders see it.
			if (Utils.isNotValid(t) || Utils.isNotValid(y))
				continue;


			eValues[n] = e;
			tValues[n] = t;
			xRangeBuilder.process(t);
			yValues[n] = y;
			yRangeBuilder.process(y);
			n++;
		}
		this.tValues = tValues;
		this.yValues = yValues;
		this.nValues = n;


		// The X and Y domains span only the valid pairs; when no pair is valid the builders
		// receive no value, and what they build is then up to DoubleRange.Builder.
		tInputDomainManager.setInputDomain(xRangeBuilder.build());
		yInputDomainManager.setInputDomain(yRangeBuilder.build());
	}

	/*************************************************************************/

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
		// Nothing is drawn until doRefresh has kept at least one valid pair; the line and the area
		// are both skipped when the line style is disabled.
		if (nValues <= 0)
			return;

		final DoubleRange xDom = range.xDom();
		final DoubleRange yDom = range.yDom();

		final ConverterCont xConv = range.xConv();
		final ConverterCont yConv = range.yConv();

		final LineStyle lineStyle = getProperties().getLineStyle();
		if (lineStyle.isEnabled()) {
			g.setForegroundColor(getProperties().getLineColor());
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);

			// Line
			final int yZero = ((int) (yConv.valueToPixel(yDom, 0, vRange))) - 1;
			// The polyline has one extra leading vertex: it starts at the first time on the zero
			// baseline yZero and then visits each point in array order, since nothing here sorts
			// by time; one pixel is subtracted from each y, as for the baseline.
			final int[] x = new int[nValues + 1];
			final int[] y = new int[nValues + 1];
			x[0] = (int) xConv.valueToPixel(xDom, tValues[0], hRange);
			y[0] = yZero;

			for (int i = 0; i < nValues; i++) {
				final double xVal = tValues[i];
				x[i + 1] = (int) xConv.valueToPixel(xDom, xVal, hRange);
				final double yVal = yValues[i];
				y[i + 1] = (int) yConv.valueToPixel(yDom, yVal, vRange) - 1;
			}

			g.drawPolyline(x, y);

			// Area
			final int[] xFill = Arrays.copyOf(x, nValues + 2);
			final int[] yFill = Arrays.copyOf(y, nValues + 2);
			// The fill polygon repeats the line vertices and closes down to the baseline below the
			// last time; with 3 points the line has 4 vertices (t0 at zero, t0, t1, t2) and the
			// polygon 5, ending at t2 on the zero line.
			xFill[nValues + 1] = x[nValues];
			yFill[nValues + 1] = yZero;

			g.setBackgroundColor(getProperties().getAreaColor());
			g.fillPolygon(xFill, yFill);
		}
	}

	@Override
	public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
		// Every one of these query methods throws, so this series may only be used where no caller
		// looks up its elements by position, area or element.
		throw new IllegalStateException("Method not to be invoked by costruction");
	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}


	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}

	@Override
	public Point getAnnotationTarget(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}

	@Override
	public boolean isVisible(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}

	@Override
	public String getBasicTooltip(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}

	@Override
	public String getAdvancedTooltip(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
}
