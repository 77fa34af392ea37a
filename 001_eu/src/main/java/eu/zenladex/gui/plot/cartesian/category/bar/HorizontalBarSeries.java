/*
 * Draws one series of a horizontal bar chart and answers hit tests on its bars. Each bar runs
 * along the x-axis from zero to its value, inside the row slot that the category converter gives
 * this series. plot uses the converters in the Range it is given, while the hit tests read the
 * domains and converters of the two range managers. Position and area lookups resolve pixels to
 * categories, then hand the horizontal span test to getElementsforCategory.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.category.ICategoryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategorySelectableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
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
import java.util.Set;

public class HorizontalBarSeries<I, E, T> extends ABarSeries<I, E, T, IBarGraphProvider<I, E, T>> implements ICategoryPlottableSeries, ICategoryToolTipSeries<T>, ICategorySelectableSeries<E> {

	public HorizontalBarSeries(AGraphWithSeriesFigure<?> graph, BarSeriesProperties seriesProperties,
			RangeManagerCategory<T> categoryRangeManager, RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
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
		
		// Border style and width are set once per series; the loop only changes colours.
		final boolean drawBorder = this.getProperties().getBarBorderStyle().isEnabled();
		if(drawBorder) {
			g.setLineStyle(this.getProperties().getBarBorderStyle());
			g.setLineWidth(1);
		}
		
		// Pixel of value 0, the base every bar grows from, computed once for the series.
		final int zeroPx = (int) xConv.valueToPixel(xDom, 0.0, hRange);
		for(int i = 0; i < this.nValues; i++) {
			T yCat = (T) this.catValues[i];
			int yVal = this.categoryRangeManager.getCategoryNumberIfToShow(yCat);
			if(yVal < 0) {
				continue;
			}
			E e = (E) this.eValues[i];
			// In an aggregate modality one bar stands for the whole category, so its first
			// recorded element decides the selection and highlight look.
			if(CategoryModality.isAggregateModality(((BarGraphProperties) this.graph.getProperties()).getModality())) {
				e = (E) this.elemForCategory.get(yCat).get(0);
			}
			
			if(drawBorder) {
				g.setForegroundColor(selectionProvider.isSelected(e) ? this.getProperties().getBarBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
			}
			// Selected bars use the series colours; the rest are drawn in light gray at 0.2 alpha.
			g.setBackgroundColor(selectionProvider.isSelected(e) ? this.getProperties().getBarFillColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
			ConverterCategory.CategoryCoord barPx = yConv.valueToPixel(index, yVal, vRange);
			int yPx = barPx.start;
			int heightPx = barPx.end - barPx.start;
			double xVal = this.doubleValues[i];
			int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			// Width is the distance between zero and the value, and the left edge is the smaller
			// pixel. Example: zeroPx 100 and a negative value at 60 give base 60, width 40; a
			// positive value at 150 gives base 100, width 50.
			int widthPx = xVal >= 0 ? xPx-zeroPx : zeroPx-xPx;
			int xBasePx = xVal <= 0 ? xPx : zeroPx;
			
			g.fillRectangle(xBasePx, yPx, widthPx, heightPx);
			if(drawBorder) {
				g.drawRectangle(xBasePx, yPx, widthPx, heightPx);
			}
			if(selectionProvider.isHighlighted(e)) {
				g.setForegroundColor(RGB.orange());
				g.setLineWidth(3);
				
				// The outline sits 3 pixels out on each side, and width returns to 1 so later
				// borders stay thin.
				g.drawRectangle(xBasePx-3, yPx-3, widthPx+6, heightPx+6);
				
				g.setLineWidth(1);
			}
		}
	}
	
	@Override
	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerX() {
		return this.valuesRangeManager;
	}

	@Override
	public RangeManagerCategory<T> getRangeManagerY() {
		return this.categoryRangeManager;
	}

	@Override
	public boolean isMouseOver(int seriesIdx, IntRange hRange, int x, IntRange vRange, int y) {
		ConverterCategory<T> yConv = this.categoryRangeManager.getConverter();
		double seriesNumber = yConv.pixelToSeriesNumber(y, vRange);
		if(seriesNumber != seriesIdx) {
			return false;
		}
		
		DoubleRange yDom = this.categoryRangeManager.getDomain();
		double catVal = yConv.pixelToValue(yDom, y, vRange);
		T cat = this.categoryRangeManager.getCategory(catVal);
		int idx = this.getIndexOfCategory(cat);
		
		if(idx < 0) {
			return false;
		}
		double xValue = this.doubleValues[idx];
		DoubleRange xDom = this.valuesRangeManager.getDomain();
		ConverterCont xConv = this.valuesRangeManager.getConverter();
		double aPx = xConv.valueToPixel(xDom, Math.min(0.0, xValue), hRange);
		double bPx = xConv.valueToPixel(xDom, Math.max(0.0, xValue), hRange);
		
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
		// Example: from slot 1 of category 2 to slot 0 of category 4, seriesIdx 0 skips category 2
		// (1 > 0), takes 3 in the loop and takes 4 (0 <= 0).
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
		DoubleRange xDom = this.valuesRangeManager.getDomain();
		ConverterCont xConv = this.valuesRangeManager.getConverter();
		Set<E> elements = Sets.newHashSet();
		for(int i = 0; i < this.nValues; i++) {
			if(this.catValues[i].equals(c)) {
				double xValue = this.doubleValues[i];
				int aPx = (int) xConv.valueToPixel(xDom, Math.min(0.0, xValue), hRange);
				int bPx = (int) xConv.valueToPixel(xDom, Math.max(0.0, xValue), hRange);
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
