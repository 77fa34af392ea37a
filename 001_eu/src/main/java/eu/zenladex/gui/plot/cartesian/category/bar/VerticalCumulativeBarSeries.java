/*
 * Draws stacked vertical bars: each entry spans from an offset chosen for its category and sign up
 * to that offset plus its value. doRefreshInner hands the graph and this series to
 * CategorySeriesUtils.notifyCumulateRequest. doCumulate takes per-category positive and negative
 * offsets and fills offsetValues and cumulateValues. plot, isMouseOver and getElementsforCategory
 * read those arrays, so doCumulate must have run before them. The values that get stacked come
 * from getPreCumulativeValues, which subclasses can override to stack something other than the raw
 * values.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategorySeriesUtils;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class VerticalCumulativeBarSeries<I, E, T> 
	extends VerticalBarSeries<I, E, T> 
	implements IBarCumulativeSeries<T> {

	/**
	 * Per-entry base of the stacked bar: the category offset chosen by the sign of the entry's
	 * value. It is null until doCumulate runs.
	 */
	private double[] offsetValues;

	/**
	 * Per-entry top of the stacked bar, equal to the pre-cumulative value plus its offset. It has
	 * nValues entries.
	 */
	private double[] cumulateValues;

	public VerticalCumulativeBarSeries(BarGraphVertical<T> graph, 
									   BarSeriesProperties seriesProperties, 
									   RangeManagerCategory<T> categoryRangeManager,
									   RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
	}

	/**
	 * Lets classes in this package rerun doRefreshInner directly.
	 */
	void forceRefresh() {
		this.doRefreshInner();
	}

	@Override
	protected void doRefreshInner() {
		// The cast assumes the owning graph is an ACategoryGraph.
		CategorySeriesUtils.notifyCumulateRequest((ACategoryGraph)this.graph, this);
	}

	@Override
	public void doCumulate(Map<T, Double> positiveOffset, Map<T, Double> negativeOffset) {

		// Read through getPreCumulativeValues so that a subclass can stack transformed values
		// instead of the raw ones.
		double[] doubleValues = this.getPreCumulativeValues();

		this.offsetValues = new double[this.nValues];
		this.cumulateValues = new double[this.nValues];

		for (int i = 0; i < this.nValues; i++) {
			// Zero and positive values stack on the positive offset, negative values on the
			// negative one. Example: 3 on offset 5 gives top 8, and -2 on offset -4 gives -6. Each
			// category needs an entry in the map its sign selects, since a missing key unboxes
			// null.
			if (doubleValues[i] >= 0) {
				this.offsetValues[i] = positiveOffset.get(this.catValues[i]);
			} else {
				this.offsetValues[i] = negativeOffset.get(this.catValues[i]);
			}
			this.cumulateValues[i] = doubleValues[i] + this.offsetValues[i];
		}

		// The y input domain covers every stacked top, plus 0 when there is at least one entry.
		// Example: tops 8 and -6 give -6..8, and tops 2 and 5 give 0..5.
		final DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
		int n = 0;
		for (double value : this.cumulateValues) {
			valuesRangeBuilder.process(value);
			n++;
		}

		// when there are values, we force the 0 to be in the range
		if (n > 0) {
			valuesRangeBuilder.process(0);
		}

		// This replaces the input domain held by the inherited valuesInputDomainManager.
		this.valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}

	@Override
	public void plot(IGraphics g, 
				     IntRange hRange, IntRange vRange, 
				     int n, int index, 
				     PlotAreaFigure.Range range) {

		// An empty series draws nothing.
		if (this.nValues <= 0) {
			return;
		}

		DoubleRange yDom = range.yDom;
		ConverterCategory<T> xConv = (ConverterCategory<T>) range.xConv;
		ConverterCont yConv = range.yConv;

		// border of bar
		boolean drawBorder = this.getProperties().getBarBorderStyle().isEnabled();
		if(drawBorder) {
			g.setLineStyle(this.getProperties().getBarBorderStyle());
			g.setLineWidth(1f);
		}

		for (int i = 0; i < this.nValues; i++) {

			T xCat = (T) this.catValues[i];
			// A negative number means the category is not in the shown range.
			int xVal = this.categoryRangeManager.getCategoryNumberIfToShow(xCat);

			if (xVal < 0) {
				continue; // we skip if not to show in range
			}

			E e = (E) this.eValues[i];
			// In aggregate modality the first element grouped under the category decides the
			// selection colour.
			if (CategoryModality.isAggregateModality(((BarGraphProperties) this.graph.getProperties())
																													.getModality())) {
				e = (E) this.elemForCategory.get(xCat)
												 .get(0);
			}

			// draw border
			if (drawBorder) {
				g.setForegroundColor(this.selectionProvider.isSelected(e)
										? this.getProperties().getBarBorderColor()
										: RGBA.fromRGB(RGB.lightGray(), 1f / 5));
			}

			// set bg color
			g.setBackgroundColor(this.selectionProvider.isSelected(e)
									? this.getProperties().getBarFillColor()
									: RGBA.fromRGB(RGB.lightGray(), 1f / 5));

			// bar details
			ConverterCategory.CategoryCoord barPx = xConv.valueToPixel(index, xVal, hRange);
			int xPx = barPx.start;
			int width = (barPx.end - barPx.start);
			// The bar spans from the offset to the stacked top. Example: offset 5 and top 8 map to
			// two pixels, and the rectangle starts at the smaller pixel with their difference as
			// height.
			double yVal = this.cumulateValues[i];
			double yOffset = this.offsetValues[i];
			int yValPx = (int)yConv.valueToPixel(yDom, yVal, vRange);
			int yStartPx = (int)yConv.valueToPixel(yDom, yOffset, vRange);
			int heightPx = (yValPx >= yStartPx) ? (yValPx - yStartPx) : (yStartPx - yValPx);

			// fill && draw border
			g.fillRectangle(xPx, (yValPx >= yStartPx) ? yStartPx : yValPx, width, heightPx);
			if (drawBorder) {
				g.drawRectangle(xPx, (yValPx >= yStartPx) ? yStartPx : yValPx, width, heightPx);
			}

		}
	}
	
	/**
	 * Here the stacked values are the raw series values.
	 */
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
		// Returns the inherited category array itself through an unchecked cast, not a copy.
		return (T[]) this.catValues;
	}

	/**
	 * Return the range managers for the x axis (categories). This is necessary since here we have a
	 * {@link RangeManagerCategory} which is not inferable by the generic implementation
	 * 
	 * @return the range manager for X axis
	 */
	@Override
	public RangeManagerCategory<T> getRangeManagerX() {
		return this.categoryRangeManager;
	}
	
	@Override
	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerY() {
		return this.valuesRangeManager;
	}
	

	
	@Override
	public boolean isMouseOver(int seriesIdx, 
							   IntRange hRange, int x, 
							   IntRange vRange, int y) {
		// This hit test maps x only to a category and then checks the stacked span. seenValue
		// minus realValue is the offset. Example: real 3 with top 8 gives the span between 5 and
		// 8.
		double[] doubleValues = this.getPreCumulativeValues();
		ConverterCategory<T> xConv = (ConverterCategory<T>) this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		double catVal =  xConv.pixelToValue(xDom, x, hRange);
		T cat = this.categoryRangeManager.getCategory(catVal);
		
		int idx = this.getIndexOfCategory(cat);
		if (idx < 0) {
			return false;
		}
		double realValue =  doubleValues[idx];
		double seenValue =  this.cumulateValues[idx];
		DoubleRange yDom = this.valuesRangeManager.getDomain();
		ConverterCont yConv = this.valuesRangeManager.getConverter();
		double aPx = yConv.valueToPixel(yDom, Math.max(seenValue, seenValue-realValue), vRange);
		double bPx = yConv.valueToPixel(yDom, Math.min(seenValue, seenValue-realValue), vRange);
		if (aPx  <= y && y <= bPx) {
			return true;
		}
		return false;
	}

	@Override
	public Iterable<E> getElementsForPosition(int seriesIdx, int x, int y, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		// The pointer must fall in this series' slot before the category is resolved.
		double seriesNumber = xConv.pixelToSeriesNumber(x, hRange);
		if (seriesNumber != seriesIdx) { // next series
			return ImmutableList.of();
		}
		double catVal =  xConv.pixelToValue(xDom, x, hRange);
		T c = this.categoryRangeManager.getCategory(catVal);
		// A one-pixel-high area reuses the span-intersection test of area selection.
		return this.getElementsforCategory(c, new IntRange(y, y), vRange);
	}

	@Override
	public Iterable<E> getElementsForArea(int seriesIdx, IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		Set<E> elements = Sets.newHashSet();
		
		// The horizontal ends of the area become a first and last category and their ordinal
		// numbers.
		double catValStart =  xConv.pixelToValue(xDom, hArea.start, hRange);
		T cStart = this.categoryRangeManager.getCategory(catValStart);
		int cStartIndex = this.categoryRangeManager.getCategoryNumber(cStart);
		double catValEnd =  xConv.pixelToValue(xDom, hArea.end, hRange);
		T cEnd = this.categoryRangeManager.getCategory(catValEnd);
		int cEndIndex = this.categoryRangeManager.getCategoryNumber(cEnd);
		
		double seriesNumberStart = xConv.pixelToSeriesNumber(hArea.start, hRange);
		double seriesNumberEnd = xConv.pixelToSeriesNumber(hArea.end, hRange);
		// The first category is included only if the area starts at or before this slot; for a
		// single category, the area must also reach the slot at its end.
		if (seriesNumberStart <= seriesIdx && (cStartIndex < cEndIndex || seriesIdx <= seriesNumberEnd)) {
			elements.addAll(this.getElementsforCategory(cStart, vArea, vRange));
		}
		// Inner categories are covered horizontally, so only their vertical span is checked.
		for (int i=cStartIndex+1; i<cEndIndex; i++) {
			T c = this.categoryRangeManager.getCategory(i);
			elements.addAll(this.getElementsforCategory(c, vArea, vRange));
		}
		// This mirrors the first-category test for the last category; the set merges any
		// duplicates.
		if ((cStartIndex < cEndIndex || seriesNumberStart <= seriesIdx) && seriesIdx <= seriesNumberEnd) {			
			elements.addAll(this.getElementsforCategory(cEnd, vArea, vRange));
		}
		return elements;
	}
	
	@Override
	protected Set<E> getElementsforCategory(T c, IntRange vArea, IntRange vRange) {
		double[] doubleValues = this.getPreCumulativeValues();
		DoubleRange yDom = this.valuesRangeManager.getDomain();
		ConverterCont yConv = this.valuesRangeManager.getConverter();
		Set<E> elements = Sets.newHashSet();
		// For each entry of the category whose drawn span intersects vArea, every element grouped
		// under that category is added.
		for (int i = 0; i < this.nValues; i++) {
			if (this.catValues[i].equals(c)) {
				double yValue = doubleValues[i];
				// The span here is measured from the offset to the stacked end, where the bar is
				// drawn.
				int aPx = (int) yConv.valueToPixel(yDom, Math.min(this.offsetValues[i], this.cumulateValues[i]), vRange); 
				int bPx = (int) yConv.valueToPixel(yDom, Math.max(this.offsetValues[i], this.cumulateValues[i]), vRange);
				IntRange range = new IntRange(aPx, bPx);
				if (range.intersects(vArea)) {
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


}
