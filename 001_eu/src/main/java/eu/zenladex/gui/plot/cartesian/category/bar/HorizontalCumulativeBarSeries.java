/*
 * Draws a stacked horizontal bar series in which each bar spans from an offset given per category
 * to that offset plus its own value. A refresh sends the series and its graph to
 * CategorySeriesUtils as a cumulate request. doCumulate takes positive and negative offsets per
 * category, fills offsetValues and cumulateValues, and sets the values input domain. plot and the
 * hit tests read both arrays, so doCumulate must have run before them.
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
import eu.zenladex.utils.range.Range;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HorizontalCumulativeBarSeries<I, E, T> extends HorizontalBarSeries<I, E, T> implements IBarCumulativeSeries<T> {

	/**
	 * Start of each bar, aligned by index with catValues; null until doCumulate runs.
	 */
	private double[] offsetValues ;
	/**
	 * End of each bar: pre-cumulative value plus offset, with the same indexing.
	 */
	private double[] cumulateValues ;
	
	public HorizontalCumulativeBarSeries(BarGraphHorizontal<T> graph, 
			BarSeriesProperties seriesProperties,
			RangeManagerCategory<T> categoryRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
	}

	/**
	 * Package-level way to rerun doRefreshInner from outside the series.
	 */
	void forceRefresh() {
		this.doRefreshInner();
	}
	
	@Override
	protected void doRefreshInner() {
		// The graph must be an ACategoryGraph for this cast.
		CategorySeriesUtils.notifyCumulateRequest(((ACategoryGraph)this.graph), this);
	}
	
	@Override
	public void doCumulate(Map<T, Double> positiveOffset, Map<T, Double> negativeOffset) {
		// Values come from getPreCumulativeValues, so a subclass can stack transformed values;
		// here they are the raw doubleValues.
		double[] doubleValues = getPreCumulativeValues();
		this.offsetValues = new double[this.nValues];
		this.cumulateValues = new double[this.nValues];
		
		for(int i = 0; i < this.nValues; i++) {
			
			// positive and negative values are stacked separately
			if(doubleValues[i] >= 0) {
				// Zero counts as positive. Every category in catValues needs an entry in the map
				// that applies, since the Double is unboxed. Example: value 3 with positive offset
				// 5 gives offset 5 and end 8; value -2 with negative offset -1 gives offset -1 and
				// end -3.
				this.offsetValues[i] = positiveOffset.get(this.catValues[i]);
			} else {
				this.offsetValues[i] = negativeOffset.get(this.catValues[i]);
			}
			
			this.cumulateValues[i] =  doubleValues[i] + this.offsetValues[i];
		}
		
		// The domain covers every bar end, plus zero whenever there is at least one value, so the
		// axis always includes the common base.
		DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
		
		int n = 0;
		for(double value : this.cumulateValues) {
			valuesRangeBuilder.process(value);
			n ++;
		}
		if(n > 0) {
			valuesRangeBuilder.process(0.0);	
		}
		this.valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}
	
	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, final int n, final int index, PlotAreaFigure.Range range) {
		if(this.nValues <= 0) {
			return;
		}
		
		DoubleRange xDom = range.xDom;
		@SuppressWarnings("unchecked")
		ConverterCategory<T> yConv = (ConverterCategory<T>) range.yConv;
		ConverterCont xConv = range.xConv;
		
		final boolean drawBorder = this.getProperties().getBarBorderStyle().isEnabled();
		if(drawBorder) {
			g.setLineStyle(this.getProperties().getBarBorderStyle());
			g.setLineWidth(1);
		}

		for(int i = 0; i < this.nValues; i++) {
			T yCat = (T) this.catValues[i];
			int yVal = this.categoryRangeManager.getCategoryNumberIfToShow(yCat);
			if(yVal < 0) {
				continue;
			}
			E e = (E) this.eValues[i];
			if(CategoryModality.isAggregateModality(((BarGraphProperties) this.graph.getProperties()).getModality())) {
				e = (E) this.elemForCategory.get(yCat).get(0);
			}
			
			if(drawBorder) {
				g.setForegroundColor(selectionProvider.isSelected(e) ? this.getProperties().getBarBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
			}
			g.setBackgroundColor(selectionProvider.isSelected(e) ? this.getProperties().getBarFillColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));

			ConverterCategory.CategoryCoord barPx = yConv.valueToPixel(index, yVal, vRange);
			int yPx = barPx.start;
			int heightPx = barPx.end - barPx.start;

			double xVal = this.cumulateValues[i];
			double xOffset = this.offsetValues[i];
			int xValPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			int xStartPx = (int) xConv.valueToPixel(xDom, xOffset, hRange);
			int widthPx =  xValPx >= xStartPx ? xValPx-xStartPx : xStartPx-xValPx; 
			g.fillRectangle(xValPx >= xStartPx ? xStartPx : xValPx, yPx, widthPx, heightPx);
			if(drawBorder) {
				g.drawRectangle(xValPx >= xStartPx ? xStartPx : xValPx, yPx, widthPx, heightPx);
			}
		}
	}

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
	public RangeManagerCategory<T> getRangeManagerY() {
		return this.categoryRangeManager;
	}
	
	@Override
	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerX() {
		return this.valuesRangeManager;
	}



	@Override
	public boolean isMouseOver(int seriesIdx, IntRange hRange, int x, IntRange vRange, int y) {
		double[] doubleValues = this.getPreCumulativeValues();
		
		ConverterCategory<T> yConv = this.categoryRangeManager.getConverter();
		DoubleRange yDom = this.categoryRangeManager.getDomain();
		
		double catVal = yConv.pixelToValue(yDom, y, vRange);
		T cat = this.categoryRangeManager.getCategory(catVal);
		
		int idx = this.getIndexOfCategory(cat);
		
		if(idx < 0) {
			return false;
		}
		double realValue = doubleValues[idx];
		double seenValue = this.cumulateValues[idx];
		
		DoubleRange xDom = this.valuesRangeManager.getDomain();
		ConverterCont xConv = this.valuesRangeManager.getConverter();
		double aPx = xConv.valueToPixel(xDom, Math.min(seenValue, seenValue - realValue), hRange);
		double bPx = xConv.valueToPixel(xDom, Math.max(seenValue, seenValue - realValue), hRange);
		
		if(aPx <= x && x <= bPx) {
			return true;
		}
		return false;
	}
	
	@Override
	public Iterable<E> getElementsForPosition(int seriesIdx, int x, int y, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> yConv = this.categoryRangeManager.getConverter();
		DoubleRange yDom = this.categoryRangeManager.getDomain();
		
		double seriesNumber = yConv.pixelToSeriesNumber(y, vRange);
		if(seriesNumber != seriesIdx) {
			return ImmutableList.of();
		}
		double catVal = yConv.pixelToValue(yDom, y, vRange);
		T c = this.categoryRangeManager.getCategory(catVal);
		return this.getElementsforCategory(c, new IntRange(x,x), hRange);
	}

	@Override
	public Iterable<E> getElementsForArea(int seriesIdx, IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> yConv = this.categoryRangeManager.getConverter();
		DoubleRange yDom = this.categoryRangeManager.getDomain();
		Set<E> elements = Sets.newHashSet();
		
		double catValStart = yConv.pixelToValue(yDom, vArea.start, vRange);
		T cStart = this.categoryRangeManager.getCategory(catValStart);
		int cStartIndex = this.categoryRangeManager.getCategoryNumber(cStart);
		double catValEnd = yConv.pixelToValue(yDom, vArea.end, vRange);
		T cEnd = this.categoryRangeManager.getCategory(catValEnd);
		int cEndIndex = this.categoryRangeManager.getCategoryNumber(cEnd);
		
		double seriesNumberStart = yConv.pixelToSeriesNumber(vArea.start, vRange);
		double seriesNumberEnd = yConv.pixelToSeriesNumber(vArea.end, vRange);
		if(seriesNumberStart <= seriesIdx && (cStartIndex != cEndIndex || seriesIdx <= seriesNumberEnd)) {
			elements.addAll(this.getElementsforCategory(cStart, hArea, hRange));
		}
		
		for(int i = cStartIndex+1; i < cEndIndex; i++) {
			T c = this.categoryRangeManager.getCategory(i);
			elements.addAll(this.getElementsforCategory(c, hArea, hRange));
		}
		
		if((cStartIndex != cEndIndex || seriesNumberStart <= seriesIdx) && seriesIdx <= seriesNumberEnd) {
			elements.addAll(this.getElementsforCategory(cEnd, hArea, hRange));
		}
		
		return elements;
	}

	@Override
	protected Set<E> getElementsforCategory(T c, IntRange hArea, IntRange hRange) {
		double[] doubleValues = this.getPreCumulativeValues();
		DoubleRange xDom = this.valuesRangeManager.getDomain();
		ConverterCont xConv = this.valuesRangeManager.getConverter();
		Set<E> elements = Sets.newHashSet();
		for(int i = 0; i < this.nValues; i++) {
			if(this.catValues[i].equals(c)) {
				// Hit tests use the stacked span that is drawn, from offset to offset plus value.
				double xValue = this.cumulateValues[i];
				double xOffset = this.offsetValues[i];
				int aPx = (int) xConv.valueToPixel(xDom, Math.min(xOffset, xValue), hRange);
				int bPx = (int) xConv.valueToPixel(xDom, Math.max(xOffset, xValue), hRange);
				IntRange range = new IntRange(aPx, bPx);

				if(range.intersects((Range) hArea)) {
					List<Object> elems = this.elemForCategory.get(c);
					for(Object obj : elems) {
						@SuppressWarnings("unchecked")
						E eValue = (E) obj;
						elements.add(eValue);
					}
				}
			}
		}
		return elements;
	}
}
