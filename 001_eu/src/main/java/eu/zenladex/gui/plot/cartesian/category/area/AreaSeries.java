/*
 * Draws a category series as a filled area band and answers hit-tests and tooltips for it.
 * doRefresh groups the content provider's elements per category through CategoryModality, keeps
 * parallel element, category and value arrays, publishes the category set, then hands the series
 * to CategorySeriesUtils.notifyCumulateRequest. doCumulate takes per-category offsets, builds the
 * baseline and top arrays and publishes the value range. plot turns runs of consecutive visible
 * categories into polygons between baseline and top, split by selection state. Hit-testing reads
 * cumulateValues and elemForCategory, so it relies on doCumulate having run after the latest
 * refresh.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategorySeriesUtils;
import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.cartesian.category.ICategoryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategorySelectableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AreaSeries<I, E, T> extends ASeriesViewerFigure<I, E, IAreaGraphProvider<I, E, T>>
		implements ICategoryPlottableSeries, ICategoryToolTipSeries<T>,
		ICategorySelectableSeries<E>, IAreaCumulativeSeries<T> {

	/**
	 * Element at each index, parallel to catValues and doubleValues; all three are replaced
	 * together by doRefresh and hold nValues entries.
	 */
	protected Object[] eValues;

	protected Object[] catValues;

	protected double[] doubleValues;

	/**
	 * Baseline of the band at each index, taken from the offset map given to doCumulate; null
	 * until doCumulate first runs.
	 */
	private double[] offsetValues;

	/**
	 * Top of the band at each index (own value plus offset); plot, markers and every hit-test read
	 * this array.
	 */
	private double[] cumulateValues;

	/**
	 * Stays 0 until a non-null modality result arrives, which makes plot return at once.
	 */
	protected int nValues = 0;

	/**
	 * Elements grouped under each category by the modality computation; tooltips and area picks
	 * return these lists.
	 */
	protected Map<Object, List<Object>> elemForCategory;

	/**
	 * Receives the set of this series' categories after each successful refresh.
	 */
	protected InputDomainManager<ImmutableSet<T>> categoryInputDomainManager;

	/**
	 * Receives the range of cumulated values, widened to include zero, after each doCumulate.
	 */
	protected InputDomainManager<DoubleRange> valuesInputDomainManager;

	protected final RangeManagerCategory<T> categoryRangeManager;

	protected final RangeManager<DoubleRange, ?, ConverterCont> valuesRangeManager;

	public AreaSeries(AGraphWithSeriesFigure<?> graph,
			AreaSeriesProperties seriesProperties,
			RangeManagerCategory<T> categoryRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties);
		this.categoryRangeManager = categoryRangeManager;
		this.categoryInputDomainManager = categoryRangeManager
				.createInputDomainManager();
		// Both input domain managers are registered with the dispose chain so they are released
		// together with the series.
		chain.addElementToDispose(this.categoryInputDomainManager);
		this.valuesRangeManager = valuesRangeManager;
		this.valuesInputDomainManager = valuesRangeManager
				.createInputDomainManager();
		chain.addElementToDispose(this.valuesInputDomainManager);
	}

	@Override
	public AreaSeriesProperties getProperties() {
		return (AreaSeriesProperties) super.getProperties();
	}

	/*************************************************************
	 * Elementary refresh
	 *************************************************************/

	/**
	 * Recompute modality List the categories Fire a series update possibly
	 * cumulate values
	 */
	@Override
	protected final void doRefresh() {
		// compute the values
		final ImmutableList<E> allElements = ImmutableList
				.copyOf(this.contentProvider.getElements(this.input));
		// The modality comes from the graph's properties, so every series of one graph is grouped
		// the same way.
		AreaGraphProperties graphProperties = (AreaGraphProperties) this.graph
				.getProperties();
		final CategoryModality modality = graphProperties.getModality();

		// A null result leaves the previous arrays in place and only logs, so the series keeps
		// showing its last data.
		final CategoryComputationResult result = CategoryModality
				.computeValues(
						(ICategoryGraphProvider) this.graphProvider,
						allElements, modality);
		if (result != null) {
			final Object[] eValues = result.geteValues();
			final Object[] catValues = result.getCatValues();
			final double[] doubleValues = result.getDoubleValues();
			this.elemForCategory = result.getElemsForCategory();
			// The count comes from doubleValues; eValues and catValues are indexed with the same
			// range, so the result's arrays must be equal in length.
			final int n = doubleValues.length;
			{// get the categories and update the category ranges
				this.eValues = eValues;
				this.catValues = catValues;
				this.doubleValues = doubleValues;
				this.nValues = n;
				// ImmutableSet.copyOf drops repeated categories and keeps first-occurrence order.
				this.categoryInputDomainManager.setInputDomain(ImmutableSet
						.<T>copyOf((T[]) catValues));
			}
			// Propagate event
			this.doRefreshInner();
		} else {
			ErrorReport.log("Result of modality computation null");
		}
	}

	/**
	 * Repeats only the cumulate request, reusing the stored values without recomputing the
	 * modality.
	 */
	void forceRefresh() {
		this.doRefreshInner();
	}

	/**
	 * fire a cumulate request
	 */
	protected void doRefreshInner() {
		// Passes this series to the graph-level cumulate handling, which is how the stacking
		// offsets for doCumulate are gathered.
		CategorySeriesUtils.notifyCumulateRequest((ACategoryGraph) this.graph,
				this);
	}

	/*************************************************************
	 * Cumulate
	 *************************************************************/

	/**
	 * Store cumulate values
	 */
	@Override
	public void doCumulate(Map<T, Double> offset) {
		// Example: values {2, 5} for categories A and B with offsets {A: 1, B: 3} give
		// offsetValues {1, 3} and cumulateValues {3, 8}.
		double[] doubleValues = this.getPreCumulativeValues();
		this.offsetValues = new double[nValues];
		this.cumulateValues = new double[nValues];
		for (int i = 0; i < nValues; i++) {
			// The map value is unboxed, so a category of this series missing from the map throws
			// NullPointerException.
			this.offsetValues[i] = offset.get(this.catValues[i]);
			this.cumulateValues[i] = doubleValues[i] + offsetValues[i];
		}
		// fire change
		final DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
		int n = 0;
		for (final double value : this.cumulateValues) {
			valuesRangeBuilder.process(value);
			++n;
		}
		// Zero is added only when there is at least one value, so cumulated values {3, 8} publish
		// the range [0, 8] and the axis always reaches zero.
		if (n > 0) {
			valuesRangeBuilder.process(0.);
		}
		this.valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}

	/*************************************************************
	 * Plot
	 *************************************************************/
	@Override
	public void plot(final IGraphics g, final IntRange hRange,
			final IntRange vRange, int yAxisIndex, int xAxisIndex,
			PlotAreaFigure.Range range) {
		if (this.nValues <= 0) {
			return;
		}
		DoubleRange yDom = range.yDom;
		ConverterCont yConv = range.yConv;
		DoubleRange xDom = range.xDom;
		@SuppressWarnings("unchecked")
		ConverterCategory<T> xConv = (ConverterCategory<T>) range.xConv;
		// Each finished run adds two entries in turn, its x array then its y array, so these lists
		// are read in steps of two.
		List<int[]> selected = Lists.newLinkedList();
		List<int[]> notSelected = Lists.newLinkedList();
		// The current run holds two points per category: (x, top) then (x, baseline).
		List<Integer> xList = Lists.newLinkedList();
		List<Integer> yList = Lists.newLinkedList();

		for (int i = 0; i < this.nValues; i++) {
			final int xVal = this.categoryRangeManager
					.getCategoryNumberIfToShow((T) this.catValues[i]);
			// A negative number means the category is hidden; a hidden neighbour ends the run, so
			// isFirst and isLast are judged against hidden categories too.
			if (xVal >= 0) {
				final boolean isFirst = ((i == 0) || (this.categoryRangeManager
						.getCategoryNumberIfToShow((T) this.catValues[i - 1]) < 0));
				final boolean isLast = ((i == (this.nValues - 1)) || (this.categoryRangeManager
						.getCategoryNumberIfToShow((T) this.catValues[i + 1]) < 0));
				final E eVal = (E) this.eValues[i];
				final boolean isSelected = this.selectionProvider
						.isSelected(eVal);
				final E ePreviousVal = (!isFirst ? (E) this.eValues[i - 1]
						: null);
				boolean isPreviousSelected = (ePreviousVal != null ? this.selectionProvider
						.isSelected(ePreviousVal) : false);
				int x = (int) xConv.valueToPixel(xDom, xVal, hRange);
				// Top and baseline are both shifted up by one pixel.
				int y = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange) - 1;
				int yP = (int) yConv.valueToPixel(yDom, offsetValues[i], vRange) - 1;

				// A change of selection between the previous and current visible category closes
				// the current run. In both directions the span joining the two points ends up in
				// the unselected run, and the selected run covers only selected points.
				if (!isFirst && (isPreviousSelected ^ isSelected)) {

					// From unselected to selected the closing unselected run is extended to the
					// current point before it is flushed.
					if (!isPreviousSelected) {
						xList.add(x);
						yList.add(y);
						xList.add(x);
						yList.add(yP);
					}
					// The run being closed has the previous point's state, so that state picks the
					// list.
					addSegment(selected, notSelected, xList, yList,
							isPreviousSelected);
					xList.clear();
					yList.clear();
					// From selected to unselected the new unselected run starts at the previous
					// point so the gap between the two is still filled.
					if (isPreviousSelected) {
						final int xPreviousVal = this.categoryRangeManager
								.getCategoryNumberIfToShow((T) this.catValues[i - 1]);
						int xPrevious = (int) xConv.valueToPixel(xDom,
								xPreviousVal, hRange);
						int yPrevious = (int) yConv.valueToPixel(yDom,
								cumulateValues[i - 1], vRange) - 1;
						int yPreviousP = (int) yConv.valueToPixel(yDom,
								offsetValues[i - 1], vRange) - 1;
						xList.add(xPrevious);
						yList.add(yPrevious);
						xList.add(xPrevious);
						yList.add(yPreviousP);
					}
					xList.add(x);
					yList.add(y);
					xList.add(x);
					yList.add(yP);
					// The last visible point of a stretch flushes the run under the current
					// point's state.
					if (isLast) {
						addSegment(selected, notSelected, xList, yList,
								isSelected);
						xList.clear();
						yList.clear();
					}
				} else {
					// Same state as before, or first point of a run: the point is simply appended.
					xList.add(x);
					yList.add(y);
					xList.add(x);
					yList.add(yP);
					if (isLast) {
						addSegment(selected, notSelected, xList, yList,
								isSelected);
						xList.clear();
						yList.clear();
					}
				}
			}
		}

		// Unselected polygons are filled first in translucent gray; selected ones follow so they
		// paint on top.
		if (((AreaGraphProperties) this.graph.getProperties()).isPaintFill()) {
			g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
			for (int i = 0; i < notSelected.size(); i += 2) {
				int[] xFill = notSelected.get(i);
				int[] yFill = notSelected.get(i + 1);
				int[] xFillSorted = new int[xFill.length];
				int[] yFillSorted = new int[yFill.length];
				// Even entries (tops) go forward from the start, odd entries (baselines) go
				// backward from the end. Example: x {x0,x0,x1,x1}, y {t0,b0,t1,b1} become x
				// {x0,x1,x1,x0}, y {t0,t1,b1,b0}: along the top, then back along the baseline.
				for (int j = 0; j < xFill.length; j++) {
					if (j % 2 == 0) {
						xFillSorted[j / 2] = xFill[j];
						yFillSorted[j / 2] = yFill[j];
					} else {
						xFillSorted[xFill.length - 1 - j / 2] = xFill[j];
						yFillSorted[yFill.length - 1 - j / 2] = yFill[j];
					}
				}
				// Uses the series fill color with its alpha for the selected runs.
				g.fillPolygon(xFillSorted, yFillSorted);
			}
			g.setBackgroundColor(RGBA.fromRGB(this.getProperties()
					.getAreaFillColor(), (float) this.getProperties()
					.getAreaAlpha()));

			for (int i = 0; i < selected.size(); i += 2) {
				int[] xFill = selected.get(i);
				int[] yFill = selected.get(i + 1);
				int[] xFillSorted = new int[xFill.length];
				int[] yFillSorted = new int[yFill.length];
				for (int j = 0; j < xFill.length; j++) {
					if (j % 2 == 0) {
						xFillSorted[j / 2] = xFill[j];
						yFillSorted[j / 2] = yFill[j];
					} else {
						xFillSorted[xFill.length - 1 - j / 2] = xFill[j];
						yFillSorted[yFill.length - 1 - j / 2] = yFill[j];
					}
				}
				g.fillPolygon(xFillSorted, yFillSorted);
			}
		}

		// line style
		LineStyle lineStyle = this.getProperties().getLineStyle();
		if (lineStyle.isEnabled()) {
			g.setLineWidth(this.getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);
			g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));

			for (int i = 0; i < notSelected.size(); i += 2) {
				int[] xLine = notSelected.get(i);
				int[] yLine = notSelected.get(i + 1);
				// Only the even entries are kept, so the line follows the top edge and the
				// baseline is never stroked.
				int[] xLineSampled = new int[xLine.length / 2];
				int[] yLineSampled = new int[yLine.length / 2];
				for (int j = 0; j < xLine.length; j += 2) {
					xLineSampled[j / 2] = xLine[j];
					yLineSampled[j / 2] = yLine[j];
				}
				g.drawPolyline(xLineSampled, yLineSampled);
			}
			g.setForegroundColor(this.getProperties().getLineColor());

			for (int i = 0; i < selected.size(); i += 2) {
				int[] xLine = selected.get(i);
				int[] yLine = selected.get(i + 1);
				int[] xLineSampled = new int[xLine.length / 2];
				int[] yLineSampled = new int[yLine.length / 2];
				for (int j = 0; j < xLine.length; j += 2) {
					xLineSampled[j / 2] = xLine[j];
					yLineSampled[j / 2] = yLine[j];
				}
				g.drawPolyline(xLineSampled, yLineSampled);
			}
		}
		// marker style
		MarkerShape markerShape = this.getProperties().getMarkerShape();
		// Markers are drawn in three passes (unselected, selected, highlighted) so highlighted
		// ones end up on top; each pass skips points whose category number or top value lies
		// outside the visible domains.
		if (markerShape.isEnabled()) {
			g.setLineWidth(this.getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			// not selected
			{

				g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
				g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
				for (int i = 0; i < this.nValues; i++) {
					final int xVal = this.categoryRangeManager
							.getCategoryNumberIfToShow((T) this.catValues[i]);
					if (xVal >= 0) {
						final E eVal = (E) this.eValues[i];
						if (xDom.isContained(xVal)
								&& yDom.isContained(this.cumulateValues[i])) {
							// Highlighted points are left to the last pass even when unselected.
							if (!this.selectionProvider.isHighlighted(eVal)
									&& !this.selectionProvider.isSelected(eVal)) {
								final int xPx = (int) xConv.valueToPixel(xDom,
										xVal, hRange);
								final int yPx = (int) yConv.valueToPixel(yDom,
										this.cumulateValues[i], vRange);
								markerShape.draw(g, xPx, yPx, this
										.getProperties().getMarkerSize(), this
										.getProperties()
										.getMarkerBorderSize());
							}
						}
					}
				}
			}

			// selected
			{

				g.setForegroundColor(this.getProperties()
						.getMarkerBorderColor());
				g.setBackgroundColor(this.getProperties().getMarkerFillColor());
				for (int i = 0; i < this.nValues; i++) {
					final int xVal = this.categoryRangeManager
							.getCategoryNumberIfToShow((T) this.catValues[i]);
					if (xVal >= 0) {
						final E eVal = (E) this.eValues[i];
						if (xDom.isContained(xVal)
								&& yDom.isContained(this.cumulateValues[i])) {
							if (!this.selectionProvider.isHighlighted(eVal)
									&& this.selectionProvider.isSelected(eVal)) {
								final int xPx = (int) xConv.valueToPixel(xDom,
										xVal, hRange);
								final int yPx = (int) yConv.valueToPixel(yDom,
										this.cumulateValues[i], vRange);
								markerShape.draw(g, xPx, yPx, this
										.getProperties().getMarkerSize(), this
										.getProperties()
										.getMarkerBorderSize());
							}
						}
					}
				}
			}

			// highlight
			{
				g.setForegroundColor(this.getProperties()
						.getMarkerBorderColor());
				g.setBackgroundColor(this.getProperties().getMarkerFillColor());
				for (int i = 0; i < this.nValues; i++) {
					final int xVal = this.categoryRangeManager
							.getCategoryNumberIfToShow((T) this.catValues[i]);
					if (xVal >= 0) {
						final E eVal = (E) this.eValues[i];
						if (xDom.isContained(xVal)
								&& yDom.isContained(this.cumulateValues[i])
								&& this.selectionProvider.isHighlighted(eVal)) {
							final int xPx = (int) xConv.valueToPixel(xDom,
									xVal, hRange);
							final int yPx = (int) yConv.valueToPixel(yDom,
									this.cumulateValues[i], vRange);
							// A highlighted point gets a larger orange-bordered white marker (size
							// + 3, border + 1), then a normal marker inside it colored by
							// selection.
							g.setForegroundColor(RGB.orange());
							g.setBackgroundColor(RGB.white());
							markerShape.draw(g, xPx, yPx, this.getProperties()
									.getMarkerSize() + 3, this.getProperties()
									.getMarkerBorderSize() + 1);
							if (this.selectionProvider.isSelected(eVal)) {
								g.setForegroundColor(this.getProperties()
										.getMarkerBorderColor());
								g.setBackgroundColor(this.getProperties()
										.getMarkerFillColor());
							} else {
								g.setForegroundColor(RGBA.fromRGB(RGB.gray(),
										0.2f));
								g.setBackgroundColor(RGBA.fromRGB(RGB.gray(),
										0.2f));
							}
							markerShape.draw(g, xPx, yPx, this.getProperties()
									.getMarkerSize(), this.getProperties()
									.getMarkerBorderSize());
						}
					}
				}
			}

		} else if (this.selectionProvider.isSelectionActive()) {
			// With markers off, selected points still get an empty circle in the line color when a
			// selection is active, one pixel smaller and with a border of 2.
			final MarkerShape shape = MarkerShape.CIRCLE_EMPTY;
			g.setForegroundColor(this.getProperties().getLineColor());
			for (int i = 0; i < this.nValues; i++) {
				final int xVal = this.categoryRangeManager
						.getCategoryNumberIfToShow((T) this.catValues[i]);
				if (xVal >= 0) {
					final E eVal = (E) this.eValues[i];
					if (xDom.isContained(xVal)
							&& yDom.isContained(this.cumulateValues[i])) {
						if (this.selectionProvider.isSelected(eVal)) {
							final int xPx = (int) xConv.valueToPixel(xDom,
									xVal, hRange);
							final int yPx = (int) yConv.valueToPixel(yDom,
									this.cumulateValues[i], vRange);
							shape.draw(g, xPx, yPx,
									this.getProperties().getMarkerSize() - 1,
									2);
						}
					}
				}
			}
		}
	}

	/**
	 * The flag is the selection state of the run being stored. Runs of two entries or fewer (a
	 * single category) are dropped, so an isolated visible point draws no fill and no line.
	 */
	private void addSegment(List<int[]> selected, List<int[]> notSelected,
			List<Integer> xList, List<Integer> yList, boolean isPreviousSelected) {
		int[] xArray = new int[xList.size()];
		int[] yArray = new int[yList.size()];
		for (int j = 0; j < xList.size(); j++) {
			xArray[j] = (int) xList.get(j);
			yArray[j] = (int) yList.get(j);
		}
		if (xArray.length > 2) {
			if (isPreviousSelected) {
				selected.add(xArray);
				selected.add(yArray);
			} else {
				notSelected.add(xArray);
				notSelected.add(yArray);
			}
		}
	}

	/*************************************************************
	 * Getters
	 *************************************************************/
	@Override
	public double[] getPreCumulativeValues() {
		return this.doubleValues;
	}

	@Override
	public int getValuesCount() {
		return this.nValues;
	}

	@Override
	public T[] getCategories() {
		return (T[]) this.catValues;
	}

	@Override
	public RangeManagerCategory<T> getRangeManagerX() {
		return this.categoryRangeManager;
	}

	@Override
	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerY() {
		return this.valuesRangeManager;
	}

	@Override
	public boolean isMouseOver(int seriesIdx, IntRange hRange, int x,
			IntRange vRange, int y) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		int tolerance = this.getProperties().getMarkerSize();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		// The pixel is turned into a fractional category number and rounded to the nearest one; an
		// exact half goes up, so 2.4 gives 2 and 2.5 gives 3.
		double catVal = xConv.pixelToValue(xDom, x, hRange);
		double prevCatVal = Math.floor(catVal);
		double nextCatVal = Math.ceil(catVal);
		if (catVal - prevCatVal < nextCatVal - catVal) {
			catVal = prevCatVal;
		} else {
			catVal = nextCatVal;
		}
		final T cat = this.categoryRangeManager.getCategory(catVal);

		int catPx = (int) xConv.valueToPixel(xDom, catVal, hRange);
		// A hit needs x within the marker size in pixels of the category's position.
		if (!(x < catPx - tolerance || x > catPx + tolerance)) {
			// A category absent from this series cannot be hit.
			int idx = getIndexOfCategory(cat);
			if (idx < 0) {
				return false;
			}
			double value = this.cumulateValues[getIndexOfCategory(cat)];
			DoubleRange yDom = this.valuesRangeManager.getDomain();
			ConverterCont yConv = this.valuesRangeManager.getConverter();
			int valuePx = (int) yConv.valueToPixel(yDom, value, vRange);
			// The vertical test is made against the band top (cumulated value), using the same
			// marker-size tolerance.
			IntRange checkRange = new IntRange(valuePx - tolerance, valuePx
					+ tolerance);
			return checkRange.isContained(y);
		}
		return false;
	}

	/**
	 * Return the elements that are the closest to the specific position
	 * specified by the x and y coordinates.
	 */
	@Override
	public Iterable<E> getElementsForPosition(int seriesIdx, int x, int y,
			IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		int radius = this.graph.getProperties().getTooltip().getRadiusArea();
		// Unlike isMouseOver, the fractional category number is passed to getCategory without
		// rounding.
		double catVal = xConv.pixelToValue(xDom, x, hRange);
		final T c = this.categoryRangeManager.getCategory(catVal);
		// Start is larger than end because the check in getElementsforCategory expects a start at
		// or below the end on screen, which makes the window y ± radius.
		return getElementsforCategory(c, new IntRange(y + radius, y - radius),
				vRange);
	}

	@Override
	public Iterable<E> getElementsForArea(int seriesIdx, IntRange hArea,
			IntRange vArea, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		Set<E> elements = Sets.newHashSet();
		// Both edges of the area are rounded to the nearest category the same way as in
		// isMouseOver.
		double catValStart = xConv.pixelToValue(xDom, hArea.start, hRange);
		double prevVal = Math.floor(catValStart);
		double nextVal = Math.ceil(catValStart);
		if (catValStart - prevVal < nextVal - catValStart) {
			catValStart = prevVal;
		} else {
			catValStart = nextVal;
		}
		T cStart = this.categoryRangeManager.getCategory(catValStart);
		int cStartIndex = this.categoryRangeManager.getCategoryNumber(cStart);
		double catValEnd = xConv.pixelToValue(xDom, hArea.end, hRange);
		prevVal = Math.floor(catValEnd);
		nextVal = Math.ceil(catValEnd);
		if (catValEnd - prevVal < nextVal - catValEnd) {
			catValEnd = prevVal;
		} else {
			catValEnd = nextVal;
		}
		final T cEnd = this.categoryRangeManager.getCategory(catValEnd);
		int cEndIndex = this.categoryRangeManager.getCategoryNumber(cEnd);
		// Every category number from start to end inclusive is checked; an end below the start
		// yields no elements. vArea is passed as given, so its start must be the larger pixel
		// value.
		for (int i = cStartIndex; i <= cEndIndex; i++) {
			T c = this.categoryRangeManager.getCategory(i);
			elements.addAll(getElementsforCategory(c, vArea, vRange));

		}
		return elements;
	}

	protected Set<E> getElementsforCategory(T c, IntRange vArea,
			IntRange vRange) {
		DoubleRange yDom = this.valuesRangeManager.getDomain();
		ConverterCont yConv = this.valuesRangeManager.getConverter();
		Set<E> elements = Sets.newHashSet();
		for (int i = 0; i < this.nValues; i++) {
			// All indices are scanned, since a category may appear at more than one index.
			if (this.catValues[i].equals(c)) {
				int value = (int) yConv.valueToPixel(yDom,
						this.cumulateValues[i], vRange);
				// When the band top's pixel falls inside the window, every element grouped under
				// the category is added, not only the one at this index; the set removes repeats.
				if (value <= vArea.start && value >= vArea.end) {
					List<Object> elems = this.elemForCategory.get(c);
					for (Object obj : elems) {
						E eValue = (E) obj;
						elements.add(eValue);
					}
				}
			}
		}
		return elements;
	}

	@Override
	public Iterable<String> getTooltipForPosition(T category) {
		List<String> result = new ArrayList<String>();
		// A category without grouped elements yields an empty list.
		List<Object> values = elemForCategory.get(category);
		if (values != null) {
			for (Object obj : values) {
				result.add(((IAreaGraphProvider) this.graphProvider).getTooltip(obj));
			}
			return result;
		}
		return result;
	}

	@Override
	public Iterable<String> getActivatedTooltipForPosition(T category) {
		List<String> result = new ArrayList<String>();
		List<Object> values = elemForCategory.get(category);
		if (values != null) {
			for (Object obj : values) {
				result.add(((IAreaGraphProvider) this.graphProvider).getActivatedTooltip(obj));
			}
			return result;
		}
		return result;
	}
	
	public boolean isEmpty() {
		// eValues is assigned only by a successful doRefresh, so this needs at least one refresh
		// first.
		if (this.eValues.length == 0) {
			return true;
		}
		return false;
	}
	
	protected int getIndexOfCategory(T category) {
		// Returns the first index whose category equals the argument, or -1 if none does.
		for (int i = 0; i < catValues.length; i++) {
			if (category.equals(catValues[i])) {
				return i;
			}
		}
		return -1;
	}
}
