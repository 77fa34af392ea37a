/*
 * Draws a sequence graph as a row of coloured category columns inside a plot area, and maps a
 * pixel back to the element drawn there. drawSeries takes a fresh snapshot of the x domain and
 * converter from the graph's range manager, initialises the converter for the current pixel width,
 * paints the background and calls plot. plot walks the graph's parallel arrays (sValues, eValues,
 * rgbaValues) in two passes so highlighted elements are painted last. Each draw call asks the
 * range manager for the category's visible index and skips categories that are hidden or outside
 * the domain.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericIndipendent;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Optional;

public final class SequencePlotArea<I, E> extends PlotAreaFigure<SequenceGraphProperties> {

	public static final int PADDING = 0;

	private final SequenceGraph<I, E> graph;

	/**
	 * Captures the x and y domains and converters once, at construction, so a single drawing pass
	 * keeps using the same values even if a range manager changes later.
	 */
	public static class SequenceRange implements Range {

		private final DoubleRange xDom, yDom;
		private final ConverterCont xConv, yConv;

		public SequenceRange(SequenceRangeManager<Integer> xRangeManager,
				IRangeManagerNumeric<DoubleRange, ConverterCont> yRangeManager) {
			xDom = xRangeManager.getDomain();
			xConv = xRangeManager.getConverter();
			yDom = yRangeManager.getDomain();
			yConv = yRangeManager.getConverter();
		}

		public DoubleRange xDom() {
			return xDom;
		}

		public ConverterCont xConv() {
			return xConv;
		}

		public DoubleRange yDom() {
			return yDom;
		}

		public ConverterCont yConv() {
			return yConv;
		}
	}

	public SequencePlotArea(SequenceGraph<I, E> graph, SequenceGraphProperties properties,
			ResourceManager resourceManager) {
		super(resourceManager, properties);
		this.graph = graph;
		// Ties the inherited updateSeries handler to every property of the given properties
		// object, with the subscription registered in disposableChain.
		PropertyListeners.subscribeAll(updateSeries, disposableChain).subscribe(properties);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Range getReference() {
		// Each call builds a new snapshot; the y axis uses a unary immutable range manager rather
		// than anything taken from the graph.
		return new SequenceRange(graph.getRangeManager(), new RangeManagerNumericIndipendent.RangeManagerUnaryImmutable());
	}

	@Override
	protected Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {
		// The converter must be initialised with the domain and the full x pixel range before plot
		// runs, because draw and valueToPixel depend on that state.
		final Range ref = getReference();
		((SequenceConverter) ref.xConv()).initialize(ref.xDom(), xRange, 1);

		// general background
		g.setBackgroundColor(graphProps.getBackgroundColor());
		g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

		try {
			// Plotting uses the x range shrunk by the margin on both sides, e.g. x 0..500 with
			// margin 2 gives 2..498, while the background covers the full range.
			plot(g, ref, new IntRange(xRange.start + graphProps.getMarginSpace(), xRange.end - graphProps.getMarginSpace()),
					yRange);
		} catch (Exception e) {
			// A drawing failure is reported instead of thrown, so the reference range is still
			// returned to the caller.
			ErrorReport.report(e);
		}

		return ref;
	}

	@SuppressWarnings("unchecked")
	public void plot(IGraphics g, Range range, IntRange hRange, IntRange vRange) {
		// Elements are drawn in two passes, non-highlighted then highlighted, so highlight borders
		// are not painted over by neighbouring columns.
		if (graph.nValues <= 0)
			return; // no elements to plot

		// general properties
		g.setLineStyle(LineStyle.SOLID);
		g.setLineWidth(1);
		g.setFont(graphProps.getFont());

		// non-highlighted elements first
		for (int i = 0; i < graph.nValues; i++) {
			E e = (E) graph.eValues[i];
			if (!graph.selectionProvider.isHighlighted(e)) {
				draw(g, range, hRange, vRange, i);
			}
		}
		// HIGHLIGHTED ON TOP
		for (int i = 0; i < graph.nValues; i++) {
			E e = (E) graph.eValues[i];
			if (graph.selectionProvider.isHighlighted(e)) {
				draw(g, range, hRange, vRange, i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void draw(IGraphics g, Range range, IntRange hRange, IntRange vRange, int i) {
		// TODO: add possibility to print vertical labels...

		final int HIGHLIGHT_BORDER = graphProps.getMarginSpace() + 1;

		final SequenceConverter conv = (SequenceConverter) range.xConv();

		final Integer cat = graph.sValues[i];
		// A negative value means the category is unknown or outside the current domain, so nothing
		// is drawn for it.
		final int val = graph.rangeManager.getCategoryNumberIfToShow(cat);
		if (val < 0)
			return;

		final E e = (E) graph.eValues[i];
		final RGBA color = graph.rgbaValues[i];

		g.setForegroundColor(RGB.black());
		g.setBackgroundColor(color);

		// Converts the category index to a pixel span; xPx is its left edge and xWidth its width.
		final SequenceConverter.CategoryCoord catPx = conv.valueToPixel(val, hRange);
		final int xPx = catPx.start;
		final int xWidth = catPx.end - catPx.start;

		int yPx = vRange.end + HIGHLIGHT_BORDER;
		// The height is negative, so the column extends from just beyond vRange.end back past
		// vRange.start; for vRange 10..110 with border 1, yPx is 111 and yWidth is -103.
		int yWidth = -vRange.width - 2 * HIGHLIGHT_BORDER - 1;
		g.fillRectangle(xPx, yPx, xWidth, yWidth);

		String sCat = String.valueOf(cat);

		int currentWidth = Utils.getStringWidth(graphProps.getFont(), sCat);
		int currentHeight = Utils.getStringHeight(graphProps.getFont(), sCat);

		// Centres the label in the column: a 40 px column at x 100 with a 20 px label gives
		// hCenterPx 110.
		int hCenterPx = (int) (xPx + xWidth / 2. - currentWidth / 2.);
		int vCenterPx = (int) (yPx + yWidth / 2. - currentHeight / 2.);

		// only draw border and text if some room is left for writing
		if (xWidth > currentWidth + 6) {

			// Border and label are drawn only when the column is more than 6 px wider than the
			// label, e.g. a 20 px label needs a column of at least 27 px.
			g.drawRectangle(xPx, yPx, xWidth, yWidth);
			g.drawText(sCat, hCenterPx, vCenterPx);
		}

		if (graph.selectionProvider.isHighlighted(e)) {
			g.setForegroundColor(RGB.orange());
			g.setLineWidth(HIGHLIGHT_BORDER);
			// The orange outline is margin + 1 pixels thick and is enlarged by margin on every
			// side, so it surrounds the filled column.
			g.drawRectangle(xPx - (HIGHLIGHT_BORDER - 1), yPx - (HIGHLIGHT_BORDER - 1),
					xWidth + 2 * (HIGHLIGHT_BORDER - 1), yWidth + 2 * (HIGHLIGHT_BORDER - 1));
			g.setLineWidth(1);
		}

	}

	/**
	 * Returns the element drawn at the given pixel position, if any.
	 */
	public Optional<E> getElementForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		final SequenceConverter xConv = graph.rangeManager.getConverter();
		final DoubleRange dom = graph.rangeManager.getDomain();

		double catVal = xConv.pixelToValue(dom, x, hRange);
		// pixelToValue gives a fractional category position; getCategory floors it, so 3.8 selects
		// category index 3, and a position outside the list gives null.
		Integer c = graph.rangeManager.getCategory(catVal);

		return getElementforCategory(c, new IntRange(y, y), vRange);
	}

	@SuppressWarnings("unchecked")
	private Optional<E> getElementforCategory(Integer c, IntRange vArea, IntRange vRange) {
		// The loop only checks that some drawn element has category c; the returned element is
		// looked up in elemForCategory.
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
