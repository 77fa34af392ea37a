/*
 * Draws one vertical bar per data entry of a category plot and answers hover and selection queries
 * by mapping pixels back to categories and values. It reads per-entry arrays and the element
 * grouping inherited from ABarSeries: catValues, eValues, doubleValues, nValues and
 * elemForCategory. plot maps each category to this series' slot inside the category band and each
 * value to a pixel span measured from the zero line. isMouseOver, getElementsForPosition and
 * getElementsForArea turn pixels back into a category through the category converter. They then
 * test that category's bar span from zero to value against the queried vertical pixels.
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

import java.util.List;
import java.util.Set;

/**
 * An implementation of a bar series for {@link BarGraphVertical}.
 * 
 * @param <I> the type of the object containing the data for the series, preferably immutable
 * @param <E> the type of the element represented by each single entry in the series, preferably
 *            with a proper {@link Object#equals(Object)} method.
 * @param <T> the type of the category for the data elements
 */
public class VerticalBarSeries<I, E, T> 
	extends ABarSeries<I, E, T, IBarGraphProvider<I, E, T>>
	implements ICategoryPlottableSeries, ICategoryToolTipSeries<T>, ICategorySelectableSeries<E> {

	/**
	 * Constructor.
	 */
	public VerticalBarSeries(AGraphWithSeriesFigure<?> graph, 
							 BarSeriesProperties seriesProperties, 
							 RangeManagerCategory<T> categoryRangeManager,
							 RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
	}

	@Override
	public void plot(IGraphics g, 
				     IntRange hRange, IntRange vRange, 
				     int n, int index, 
				     PlotAreaFigure.Range range) {

		// An empty series returns before any graphics state is touched.
		if (this.nValues <= 0) {
			return;
		}

		DoubleRange yDom = range.yDom;
		// The cast assumes this plot's x axis uses a category converter.
		ConverterCategory<T> xConv = (ConverterCategory<T>) range.xConv;
		ConverterCont yConv = range.yConv;

		// border of bar
		boolean drawBorder = this.getProperties().getBarBorderStyle().isEnabled();
		// Line style and width are set once for all bars; only the colours change per bar inside
		// the loop.
		if (drawBorder) {
			g.setLineStyle(this.getProperties().getBarBorderStyle());
			g.setLineWidth(1f);
		}

		// determine 0 pixel according to range
		int zeroPx = (int)yConv.valueToPixel(yDom, 0.0, vRange);
		for (int i = 0; i < this.nValues; i++) {

			T xCat = (T) this.catValues[i];
			// A negative category number means the category lies outside the currently shown
			// range.
			int xVal = this.categoryRangeManager.getCategoryNumberIfToShow(xCat);

			if (xVal < 0) {
				continue; // we skip if not to show in range
			}

			E e = (E) this.eValues[i];
			// In aggregate modality the selection state comes from the first element grouped under
			// the category, so every shown category must map to at least one element.
			if (CategoryModality.isAggregateModality(((BarGraphProperties) this.graph.getProperties())
																													.getModality())) {
				e = (E) this.elemForCategory.get(xCat)
												 .get(0); 
			}
			// draw border
			if (drawBorder) {
				// Unselected bars are drawn in light gray at alpha 1/5, for both border and fill.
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
			double yVal = this.doubleValues[i];
			int yPx = (int)yConv.valueToPixel(yDom, yVal, vRange);
			// Height and top are chosen so the rectangle never has negative height. Example:
			// zeroPx 200 and a positive value at yPx 150 give top 150 and height 50; a negative
			// value at yPx 260 gives top 200 and height 60.
			int heightPx = (yVal >= 0) ? (zeroPx - yPx) : (yPx - zeroPx);
			int yBasePx = (yVal >= 0) ? yPx : zeroPx;

			// fill
			g.fillRectangle(xPx, yBasePx, width, heightPx);

			if (drawBorder) {
				g.drawRectangle(xPx, yBasePx, width, heightPx);
			}

			// The highlight frame lies 3 px outside the bar. The width is reset to 1 so the next
			// bar's border keeps the width set before the loop.
			if (this.selectionProvider.isHighlighted(e)) {
				g.setForegroundColor(RGB.orange());
				g.setLineWidth(3);
				g.drawRectangle(xPx-3, yBasePx-3, width+6, heightPx+6);
				g.setLineWidth(1);
			}
		}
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
		
		// Only the series whose slot contains x can be hovered; the slot number must equal
		// seriesIdx exactly.
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		double seriesNumber = xConv.pixelToSeriesNumber(x, hRange);
		if (seriesNumber != seriesIdx) { // next series
			return false;
		}
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		double catVal =  xConv.pixelToValue(xDom, x, hRange);
		T cat = this.categoryRangeManager.getCategory(catVal);
		
		// A negative index means this series has no entry for the category under the pointer.
		int idx = this.getIndexOfCategory(cat);
		if (idx < 0) {
			return false;
		}
		double yValue =  this.doubleValues[idx];
		DoubleRange yDom = this.valuesRangeManager.getDomain();
		ConverterCont yConv = this.valuesRangeManager.getConverter();
		// The span runs from zero to the value whatever its sign. For yValue -5, aPx is the pixel
		// of 0 and bPx the pixel of -5, so y must lie between them.
		double aPx = yConv.valueToPixel(yDom, Math.max(0, yValue), vRange);
		double bPx = yConv.valueToPixel(yDom, Math.min(0, yValue), vRange);
		if (aPx  <= y && y <= bPx) {
			return true;
		}
		return false;
	}

	@Override
	public Iterable<E> getElementsForPosition(int seriesIdx, int x, int y, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		double seriesNumber = xConv.pixelToSeriesNumber(x, hRange);
		if (seriesNumber != seriesIdx) { // next series
			return ImmutableList.of();
		}
		double catVal =  xConv.pixelToValue(xDom, x, hRange);
		T c = this.categoryRangeManager.getCategory(catVal);
		// A point query becomes a one-pixel-high area, so it uses the same intersection test as
		// area selection.
		return this.getElementsforCategory(c, new IntRange(y, y), vRange);
	}

	@Override
	public Iterable<E> getElementsForArea(int seriesIdx, IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		ConverterCategory<T> xConv = this.categoryRangeManager.getConverter();
		DoubleRange xDom = this.categoryRangeManager.getDomain();
		Set<E> elements = Sets.newHashSet();
		
		// Both horizontal ends of the area are resolved to a category and that category's ordinal
		// number.
		double catValStart =  xConv.pixelToValue(xDom, hArea.start, hRange);
		T cStart = this.categoryRangeManager.getCategory(catValStart);
		int cStartIndex = this.categoryRangeManager.getCategoryNumber(cStart);
		double catValEnd =  xConv.pixelToValue(xDom, hArea.end, hRange);
		T cEnd = this.categoryRangeManager.getCategory(catValEnd);
		int cEndIndex = this.categoryRangeManager.getCategoryNumber(cEnd);
		
		double seriesNumberStart = xConv.pixelToSeriesNumber(hArea.start, hRange);
		double seriesNumberEnd = xConv.pixelToSeriesNumber(hArea.end, hRange);
		// The first category counts only if the area starts at or before this series' slot. When
		// start and end fall in the same category, the area must also reach this slot. Example:
		// for series 1, an area from slot 0 to slot 2 of one category includes it, and one from
		// slot 2 to 3 does not.
		if (seriesNumberStart <= seriesIdx && (cStartIndex < cEndIndex || seriesIdx <= seriesNumberEnd)) {
			elements.addAll(this.getElementsforCategory(cStart, vArea, vRange));
		}
		// Categories strictly between the first and last are fully covered horizontally, so only
		// their vertical span is tested.
		for (int i=cStartIndex + 1; i<cEndIndex; i++) {
			T c = this.categoryRangeManager.getCategory(i);
			elements.addAll(this.getElementsforCategory(c, vArea, vRange));
		}
		// This mirrors the test for the first category at the other end. When start and end are
		// one category both branches may add the same elements, and the set keeps one copy.
		if ((cStartIndex < cEndIndex || seriesNumberStart <= seriesIdx) && seriesIdx <= seriesNumberEnd) {
			elements.addAll(this.getElementsforCategory(cEnd, vArea, vRange));
		}
		return elements;
	}
	
	@Override
	protected Set<E> getElementsforCategory(T c, IntRange vArea, IntRange vRange) {
		DoubleRange yDom = this.valuesRangeManager.getDomain();
		ConverterCont yConv = this.valuesRangeManager.getConverter();
		Set<E> elements = Sets.newHashSet();
		for (int i = 0; i < this.nValues; i++) {
			if (this.catValues[i].equals(c)) {
				double yValue = this.doubleValues[i];
				// The larger of 0 and the value maps to aPx and the smaller to bPx, the same span
				// isMouseOver tests.
				int aPx = (int) yConv.valueToPixel(yDom, Math.max(0, yValue), vRange); 
				int bPx = (int) yConv.valueToPixel(yDom, Math.min(0, yValue), vRange);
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
