/*
 * Draws a set of elements as markers on two numeric axes, colored by a per-element cluster value,
 * and answers hit tests for tooltips and selection. doRefresh pulls the elements from the content
 * provider and keeps those whose x and y are both valid. It packs them into parallel arrays whose
 * first nValues slots are used, gives the observed x and y extents to the input domain managers,
 * and colors each kept element from the range of valid cluster values. plot, getElements and
 * getElementsForArea read only those arrays, so they show the state of the last refresh and return
 * nothing before the first one.
 */
package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericSelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

/**
 * Series for graph cluster.
 * 
 * @param <I> Input type.
 * @param <E> Elements type
 */
public class ClusterSeries<I, E> extends
		ASeriesViewerFigure<I, E, IClusterGraphProvider<I, E>> implements
		ICartesianSeries, INumericPlottableSeries, INumericToolTipSeries,
		INumericSelectableSeries<E>,
		IWithProperties<ClusterSeriesProperties>, IColorDataSeries {

	/** Elements values */
	private Object[] eValues;

	/** X values */
	private double[] xValues;

	/** Y values */
	private double[] yValues;

	/** RGBA values. */
	private RGBA[] rgbaValues;

	/** Number of values */
	private int nValues = 0;

	/** X input range manager. */
	private final InputDomainManager<DoubleRange> xInputDomainManager;

	/** Y input range manager. */
	private final InputDomainManager<DoubleRange> yInputDomainManager;

	/** X Range manager. */
	private final RangeManager<DoubleRange, ?, ConverterCont> xRange;

	/** Y range manager. */
	private final RangeManager<DoubleRange, ?, ConverterCont> yRange;

	/** Intensity range. */
	private DoubleRange intensityRange;

	/**
	 * Create the series.
	 * 
	 * @param graph
	 *            Parent graph.
	 * @param seriesProperties
	 *            Properties of the series.
	 * @param xRange
	 *            X range.
	 * @param yRange
	 *            Y Range.
	 */
	ClusterSeries(final ClusterGraph graph,
			final ClusterSeriesProperties seriesProperties,
			final RangeManager<DoubleRange, DoubleRange, ConverterCont> xRange,
			final RangeManager<DoubleRange, DoubleRange, ConverterCont> yRange) {
		super(graph, seriesProperties);
		this.xRange = xRange;
		// Each input domain manager is handed to the dispose chain, and doRefresh later pushes the
		// data extents into it.
		this.xInputDomainManager = xRange.createInputDomainManager();
		this.chain.addElementToDispose(this.xInputDomainManager);
		this.yRange = yRange;
		this.yInputDomainManager = yRange.createInputDomainManager();
		this.chain.addElementToDispose(this.yInputDomainManager);
	}

	@Override
	public ClusterSeriesProperties getProperties() {
		return (ClusterSeriesProperties) super.getProperties();
	}

	@Override
	public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
		return this.xRange;
	}

	@Override
	public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
		return this.yRange;
	}

	@Override
	protected void doRefresh() {
		// put all objects in a list and copy it as an immutable list
		ImmutableList<E> allElements = ImmutableList
				.copyOf(this.contentProvider.getElements(this.input));

		// count correct ones
		Object[] eValues = new Object[allElements.size()];
		// The arrays are sized for every element, but only the first n slots get filled, so
		// nValues, not the array length, bounds every later loop.
		double[] xValues = new double[allElements.size()];
		double[] yValues = new double[allElements.size()];
		double[] cValues = new double[allElements.size()];
		DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		DoubleRange.Builder clusterRangeBuilder = new DoubleRange.Builder();
		int n = 0;
		for (E e : allElements) {
			double x = this.graphProvider.getX(e);
			double y = this.graphProvider.getY(e);
			// An element is kept only when both coordinates are valid; one with an invalid cluster
			// value is still plotted but left out of the intensity range.
			if (!Utils.isNotValid(x) && !Utils.isNotValid(y)) {
				double cluster = this.graphProvider.getCluster(e);
				eValues[n] = e;
				xValues[n] = x;
				xRangeBuilder.process(x);
				yValues[n] = y;
				yRangeBuilder.process(y);
				cValues[n] = cluster;
				if (!Utils.isNotValid(cluster)) {
					clusterRangeBuilder.process(cluster);
				}
				n++;
			}
		}

		// The arrays are replaced as a whole rather than cleared, so readers see either the old or
		// the new set.
		this.eValues = eValues;
		this.xValues = xValues;
		this.yValues = yValues;
		this.nValues = n;

		// set input domain
		this.xInputDomainManager.setInputDomain(xRangeBuilder.build());
		this.yInputDomainManager.setInputDomain(yRangeBuilder.build());

		// build intensity range
		this.intensityRange = clusterRangeBuilder.build();

		// then build colors
		RGBA[] rgbaValues = new RGBA[allElements.size()];
		// The second pass repeats the same validity test so that index n matches the first pass.
		// For example, with A valid, B having an invalid x and C valid, slot 0 is A and slot 1 is
		// C in both passes, so cValues[1] colors C.
		n = 0;
		for (E e : allElements) {
			double x = this.graphProvider.getX(e);
			double y = this.graphProvider.getY(e);
			if (!Utils.isNotValid(x) && !Utils.isNotValid(y)) {
				rgbaValues[n] = this.graphProvider.calculateColor(
						this.intensityRange, cValues[n]);
				n++;
			}
		}
		this.rgbaValues = rgbaValues;
	}

	@Override
	public void plot(final IGraphics g, final IntRange hRange,
			final IntRange vRange, final PlotAreaFigure.Range range) {
		// Also covers the state before the first refresh, when the arrays are still null.
		if (this.nValues <= 0) {
			return; // nothing to draw
		}

		DoubleRange xDom = range.xDom;
		DoubleRange yDom = range.yDom;
		ConverterCont xConv = range.xConv;
		ConverterCont yConv = range.yConv;

		// prepare marker shape specifications and sizes
		MarkerShape markerShape = this.getProperties().getMarkerShape();

		// we do nothing if the shape is not defined.
		if (!markerShape.isEnabled()) {
			return;
		}

		// prepare border
		g.setForegroundColor(this.getProperties().getBorderColor());
		g.setLineWidth(this.getProperties().getBorderSize());
		g.setLineStyle(LineStyle.SOLID);

		// prepare background color
		g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));

		/* first plot all un-selected objects */
		for (int i = 0; i < this.nValues; i++) {
			double xVal = this.xValues[i];
			double yVal = this.yValues[i];
			@SuppressWarnings("unchecked")
			E eVal = (E) this.eValues[i];

			// Points outside the visible domain are skipped.
			if (!xDom.isContained(xVal) || !yDom.isContained(yVal)
					|| this.selectionProvider.isSelected(eVal)) {
				continue;
			}

			int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

			// first the halo
			if (this.selectionProvider.isHighlighted(eVal)) {
				g.setForegroundColor(RGB.orange());
				g.setBackgroundColor(RGB.white());
				markerShape.draw(g, xPx, yPx,
						this.getProperties().getMarkerSize() + 5,
						this.getProperties().getBorderSize() + 1);
				// The colors are reset after the halo so the point itself is drawn in translucent
				// gray.
				g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
				g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
			}

			// then the point
			markerShape.draw(g, xPx, yPx, this.getProperties().getMarkerSize(),
					this.getProperties().getBorderSize());
		}

		/* now plot selected objects */
		for (int i = 0; i < this.nValues; i++) {
			double xVal = this.xValues[i];
			double yVal = this.yValues[i];
			// The color array is filled in step with the value arrays, so index i gives this
			// element's cluster color.
			RGBA colorVal = this.rgbaValues[i];
			@SuppressWarnings("unchecked")
			E eVal = (E) this.eValues[i];

			if (!xDom.isContained(xVal) || !yDom.isContained(yVal)
					|| !this.selectionProvider.isSelected(eVal)) {
				continue;
			}

			int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

			// first the halo
			if (this.selectionProvider.isHighlighted(eVal)) {
				g.setForegroundColor(RGB.orange());
				g.setBackgroundColor(RGB.white());
				markerShape.draw(g, xPx, yPx,
						this.getProperties().getMarkerSize() + 5,
						this.getProperties().getBorderSize() + 1);
				// The border color set before the loops is restored, because the halo changed the
				// foreground.
				g.setForegroundColor(this.getProperties().getBorderColor());
			}

			// then draw in standard way
			g.setBackgroundColor(colorVal);
			markerShape.draw(g, xPx, yPx, this.getProperties().getMarkerSize(),
					this.getProperties().getBorderSize());
		}
	}

	/**
	 * Retrieve an iterable which give all elements on position for the
	 * specified element.
	 * 
	 * @param horizontalRange
	 *            Horizontal range in pixel.
	 * @param verticalRange
	 *            Vertical range in pixel.
	 * @param x
	 *            X position in pixels.
	 * @param y
	 *            Y position in pixels
	 * @param radius
	 *            Considered radius.
	 * @return an iterator of all elements on a given area.
	 */
	public Iterable<E> getElements(final IntRange horizontalRange,
			final IntRange verticalRange, final int x, final int y,
			final int radius) {
		if (this.nValues <= 0) {
			return ImmutableSet.of();
		}

		// Unlike plot, which is given the domains by its caller, hit testing reads the current
		// domains and converters from the shared range managers.
		DoubleRange xDom = this.xRange.getDomain();
		DoubleRange yDom = this.yRange.getDomain();
		ConverterCont xConv = this.xRange.getConverter();
		ConverterCont yConv = this.yRange.getConverter();

		// The pointer position is converted into data values, and each point's offset from it is
		// then converted back into pixel lengths.
		double realX = xConv.pixelToValue(xDom, x, horizontalRange);
		double realY = yConv.pixelToValue(yDom, y, verticalRange);

		// The squared pixel distance is compared against pi times the radius squared, not the
		// radius squared. The effective hit radius is therefore radius times the square root of
		// pi. With the default marker size of 6, the limit is about 113.1, so points within about
		// 10.6 pixels match.
		double area = Math.PI * radius * radius;

		List<E> elems = Lists.newLinkedList();
		for (int i = 0; i < this.nValues; i++) {
			double xVal = this.xValues[i];
			double yVal = this.yValues[i];
			@SuppressWarnings("unchecked")
			E eVal = (E) this.eValues[i];

			double dx = xConv.lengthToPixel(xDom, realX - xVal,
					horizontalRange);
			double dy = yConv.lengthToPixel(yDom, realY - yVal, verticalRange);
			double dpx = dx * dx + dy * dy;
			if (dpx < area) {
				elems.add(eVal);
			}
		}
		return elems;

	}

	@Override
	public Iterable<String> getTooltipForPosition(int x, int y,
			IntRange horizontalRange, IntRange verticalRange, int tolerance) {
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(horizontalRange, verticalRange, x, y,
				tolerance)) {
			// Only selected elements produce tooltips; the tolerance is used as the hit radius.
			if (!this.selectionProvider.isSelected(e)) {
				continue;
			}
			// ok, get corresponding label
			tooltips.add(this.graphProvider.getTooltip(e));
		}
		return tooltips;
	}

	@Override
	public Iterable<String> getActivatedTooltipForPosition(int x, int y,
			IntRange horizontalRange, IntRange verticalRange, int tolerance) {
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(horizontalRange, verticalRange, x, y,
				tolerance)) {
			// Same filter as the plain tooltip, but it asks the provider for the activated text.
			if (!this.selectionProvider.isSelected(e)) {
				continue;
			}
			// ok, get corresponding label
			tooltips.add(this.graphProvider.getActivatedTooltip(e));
		}
		return tooltips;
	}

	@Override
	public DoubleRange getRangeColor() {
		// Null until the first doRefresh, since the field has no initial value.
		return this.intensityRange;
	}

	@Override
	public RGBA getColor(DoubleRange range, double value) {
		// This uses the same provider method that doRefresh uses for the markers, so a legend
		// drawn from it matches the plotted colors.
		return this.graphProvider.calculateColor(range, value);
	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y,
			IntRange horizontalRange, IntRange verticalRange) {
		// The marker size in pixels serves as the hit radius.
		return this.getElements(horizontalRange, verticalRange, x, y, this
				.getProperties().getMarkerSize());
	}

	@Override
	public Iterable<E> getElementsForArea(IntRange horizontalArea,
			IntRange verticalArea, IntRange horizontalRange,
			IntRange verticalRange) {
		if (this.nValues <= 0) {
			return ImmutableSet.of();
		}

		// The marker size is passed to the area test as its tolerance, so markers near the
		// rectangle's edge can still count.
		int tolerance = this.getProperties().getMarkerSize();

		DoubleRange xDom = this.xRange.getDomain();
		DoubleRange yDom = this.yRange.getDomain();
		ConverterCont xConv = this.xRange.getConverter();
		ConverterCont yConv = this.yRange.getConverter();

		List<E> elems = Lists.newLinkedList();
		for (int i = 0; i < this.nValues; i++) {
			double xVal = this.xValues[i];
			double yVal = this.yValues[i];
			@SuppressWarnings("unchecked")
			E eVal = (E) this.eValues[i];

			// Pixel positions are truncated to int, as in plot, so the test matches where markers
			// are drawn.
			int xPx = (int) xConv.valueToPixel(xDom, xVal, horizontalRange);
			int yPx = (int) yConv.valueToPixel(yDom, yVal, verticalRange);

			if (horizontalArea.contained(xPx, tolerance)
					&& verticalArea.contained(yPx, tolerance)) {
				elems.add(eVal);
			}
		}
		return elems;
	}
}
