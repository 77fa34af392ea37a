/*
 * Draws a sequence graph as a row of colored bars, one per value in the graph's parallel arrays,
 * and maps pixel positions back to elements. drawSeries initializes the category converter for the
 * current width, fills the background and calls plot inside the margins. plot draws
 * non-highlighted values first and highlighted ones second, so highlight frames stay on top. A bar
 * gets its category number as a label when wide enough, and an orange frame when highlighted. The
 * class reads the graph's fields directly, and a change to any property of its properties object
 * triggers updateSeries.
 */
package eu.zenladex.gui.plot.sequence;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.RangeManagerIndependent;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Optional;

public final class SequencePlotArea<I,E> extends PlotAreaFigure<SequenceGraphProperties> {
	
	/** Extra space (to each side) for points and for text search */
	public static final int PADDING = 0;
	
	private final SequenceGraph<I,E> graph;
	
	public SequencePlotArea(
			SequenceGraph<I,E> graph,
			SequenceGraphProperties properties,
			ResourceManager resourceManager) {
		super(resourceManager, properties);
		this.graph = graph;
		// listen to modifications
		PropertyListeners.subscribeAll(
				updateSeries,
				disposableChain)
			.subscribe(properties);
	}
	
	@Override
	protected Range getReference() {
		// The x axis uses the graph's range manager; the y axis uses a fixed unitary range
		// manager.
		return new Range(graph.getRangeManager(), RangeManagerIndependent.ImmutableUnitaryRangeManager.singleton);
	}
	
	@Override
	protected Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {
		// initialize the converter
		Range ref = getReference();
		((ConverterCategory)ref.xConv).initialize(ref.xDom, xRange, 1);
		// initialize the background color and area filling
		g.setBackgroundColor(graphProps.getBackgroundColor());
		g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);
		// A failure while plotting is reported, and the reference is still returned with the
		// background already filled.
		try {
			// Bars are inset by the margin on each side, e.g. 10 to 310 with margin 2 gives 12 to
			// 308.
			plot(g, ref, new IntRange(xRange.start + graphProps.getMarginSpace(), xRange.end - graphProps.getMarginSpace()), yRange);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
		return ref;
	}
	
	public void plot(IGraphics g, Range range, IntRange hRange, IntRange vRange) {
		// With no values nothing is drawn beyond the background.
		if (graph.nValues <= 0) return;
		
		// set basic figure properties
		g.setLineStyle(LineStyle.SOLID);
		g.setLineWidth(1);
		g.setFont(graphProps.getFont());
		
		// highlighted elements are drawn last so they stay on top
		E e;
		// First pass: every value whose element is not highlighted.
		for (int i = 0; i < graph.nValues; i++) {
			e = graph.eValues[i];
			if (!graph.selectionProvider.isHighlighted(e)) {
				draw(g, range, hRange, vRange, i);
			}
		}
		
		// Second pass: highlighted values, painted over the first pass.
		for (int i = 0; i < graph.nValues; i++) {
			e = graph.eValues[i];
			if (graph.selectionProvider.isHighlighted(e)) {
				draw(g, range, hRange, vRange, i);
			}
		}
	}
		
	private void draw(IGraphics g, Range range, IntRange hRange, IntRange vRange, int i){
		// Highlight border is margin plus 1, which is 3 with the default margin of 2.
		int HIGHLIGHT_BORDER = graphProps.getMarginSpace() + 1;
		
		ConverterSequenceCategory conv = (ConverterSequenceCategory)range.xConv;
		Integer cat = graph.sValues[i];
		// A negative result means this category is not to be shown, so no bar is drawn.
		int val = graph.rangeManager.getCategoryNumberIfToShow(cat);
		if (val < 0) {
			return;
		}
		E e = graph.eValues[i];
		RGBA color = graph.rgbaValues[i];
		
		g.setForegroundColor(RGB.black());
		g.setBackgroundColor(color);

		// draw bar/square
		ConverterCategory.CategoryCoord catPx = conv.valueToPixel(val, hRange);
		int xPx = catPx.start;
		int xWidth = catPx.end - catPx.start;
		// Vertical start and height come from vRange and are inset by the highlight border; e.g.
		// end 10, width 50 and border 3 give y 13 and height -57.
		int yPx = vRange.end + HIGHLIGHT_BORDER;
		int yWidth = -vRange.width - 2 * HIGHLIGHT_BORDER - 1;
		g.fillRectangle(xPx, yPx, xWidth, yWidth);
		
		// Does the categoryname fit in ?
		String sCat = String.valueOf(cat);		
		int currentWidth = Utils.getStringWidth(graphProps.getFont(), sCat);
		int currentHeight = Utils.getStringHeight(graphProps.getFont(), sCat);
		// Label centered in the bar, e.g. a bar from 100 to 140 with text width 10 puts the text
		// at 115.
		int hCenterPx = (int) (xPx + xWidth / 2d - currentWidth / 2d);
		int vCenterPx = (int) (yPx + yWidth / 2d - currentHeight / 2d);
		
		// Outline and label are drawn only when the bar is more than 6 pixels wider than the text;
		// narrower bars stay plain color.
		if (xWidth > currentWidth + 6) {

			g.drawRectangle(xPx, yPx, xWidth, yWidth);
			g.drawText(sCat, hCenterPx, vCenterPx);
		}
		
		// draw highlight
		if (graph.selectionProvider.isHighlighted(e)) {
			g.setForegroundColor(RGB.orange());
			g.setLineWidth(HIGHLIGHT_BORDER);
			// The orange frame extends HIGHLIGHT_BORDER-1 pixels past the bar on each side, 2 with
			// border 3, and is drawn 3 pixels wide.
			g.drawRectangle(xPx - (HIGHLIGHT_BORDER - 1), yPx - (HIGHLIGHT_BORDER - 1), xWidth + 2 * (HIGHLIGHT_BORDER - 1), yWidth + 2 * (HIGHLIGHT_BORDER - 1));
			// reset default line width
			g.setLineWidth(1);
		}
	}

	/**
	 * Returns the element drawn at the given position, if any
	 * @param x
	 * @param y
	 * @param hRange
	 * @param vRange
	 * @return
	 */
	public Optional<E> getElementForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		// Converts x to a domain value with the live converter and domain, then to a category; y
		// only becomes a one-pixel vertical area.
		ConverterSequenceCategory xConv = (ConverterSequenceCategory) graph.rangeManager.getConverter();
		DoubleRange dom = graph.rangeManager.getDomain();
		double catVal = xConv.pixelToValue(dom, x, hRange);
		Integer c = graph.rangeManager.getCategory(catVal);
		return getElementforCategory(c, new IntRange(y, y), vRange);
	}

	@SuppressWarnings("unchecked")
	private Optional<E> getElementforCategory(Integer c, IntRange vArea, IntRange vRange) {
		// Once any value has category c, the element stored for c in elemForCategory is returned.
		// A null category matches nothing and gives an empty Optional, as does a null map entry.
		for (int i = 0; i < graph.nValues; i++) {
			if (graph.sValues[i].equals(c)) {
				Object elem = graph.elemForCategory.get(c);
				E eValue = (E) elem;
				return Optional.ofNullable(eValue);
			}
		}
		return Optional.empty();
	}
}
