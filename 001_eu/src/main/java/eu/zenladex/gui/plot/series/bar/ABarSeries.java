/*
 * Base for bar-like category series drawn on a CartesianGraph. On refresh it runs the configured
 * modality over all elements and stores the resulting parallel arrays of elements, categories and
 * values. It then publishes the category set and a zero-anchored value range to input domain
 * managers created from the two range managers. Tooltips, annotation anchors and visibility first
 * find an element's index in those arrays. They then pass it, with the plot area's pixel ranges
 * and this series' offset among the graph's series, to subclass hooks that do the geometry.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.annotations.IFigureSeriesWithAnnotations;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IntReference;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class ABarSeries<I, E, G extends IBarGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements ICartesianSeries.ICategorySeries<I, E, G>,
		ISeriesWithLegend {

	/**
	 * Parallel arrays filled by doRefresh, where index i holds an element, its category and its
	 * value; they stay null until a refresh gets a result.
	 */
	protected Object[] eValues;
	protected Object[] categoryValues;
	protected double[] numericValues;
	/**
	 * Length of numericValues from the last successful refresh; 0 before any.
	 */
	protected int nValues = 0;
	/**
	 * Elements grouped per category, exactly as returned by the modality computation.
	 */
	protected Map<Object, List<Object>> elemForCategory;

	protected IRangeManagerCategory.ICategoryInputDomainManager<Object> categoryInputDomainManager;
	protected IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> valuesInputDomainManager;
	protected final ICartesianRangeManager<DoubleRange> categoryRangeManager;
	protected final ICartesianRangeManager<DoubleRange> numericRangeManager;
	
	private final BarLegend legend;

	public ABarSeries(CartesianGraph graph, ICartesianRangeManager<DoubleRange> categoryRangeManager, ICartesianRangeManager<DoubleRange> numericRangeManager) {
		this(graph, new BarSeriesProperties(), categoryRangeManager, numericRangeManager);
	}

	public ABarSeries(CartesianGraph graph, BarSeriesProperties seriesProperties, ICartesianRangeManager<DoubleRange> categoryRangeManager,
			ICartesianRangeManager<DoubleRange> numericRangeManager) {
		super(graph, seriesProperties);
		// Each input domain manager is created from its range manager and registered with the
		// dispose chain, so disposing the series releases it too.
		this.categoryRangeManager = categoryRangeManager;
		this.categoryInputDomainManager = categoryRangeManager.createCategoryInputDomainManager();
		chain.addElementToDispose(categoryInputDomainManager);
		this.numericRangeManager = numericRangeManager;
		this.valuesInputDomainManager = numericRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(valuesInputDomainManager);
		// Built last, after super has received the properties, because BarLegend reads them
		// through getProperties in its constructor.
		this.legend = new BarLegend(this);
	}

	@Override
	public final ISeriesLegend getLegend() {
		return legend;
	}
	
	@Override
	public final BarSeriesProperties getProperties() {
		// The cast holds because both constructors hand a BarSeriesProperties to super.
		return (BarSeriesProperties) super.getProperties();
	}

	@Override
	protected final void doRefresh(List<E> allElements) {
		BarSeriesProperties properties = getProperties();
		final CategoryModality modality = properties.getModality();
		final CategoryComputationResult result = CategoryModality.computeValues((ICategoryGraphProvider) graphProvider, allElements, modality);
		// A null result only logs; the arrays and both input domains keep what the last refresh
		// set.
		if (result != null) {
			// Values
			Object[] eValues = result.geteValues();
			Object[] catValues = result.getCatValues();
			double[] doubleValues = result.getDoubleValues();
			elemForCategory = result.getElemsForCategory();
			int n = doubleValues.length;

			// Manage datas
			this.eValues = eValues;
			this.categoryValues = catValues;
			this.numericValues = doubleValues;
			this.nValues = n;

			// Manage categories
			categoryInputDomainManager.setInputDomain(ImmutableSet.copyOf(catValues));
			doRefreshInner();
		} else {
			ErrorReport.log("Result of modality computation null");
		}
	}

	/**
	 * Protected and non-final so subclasses can change how the value domain is derived; doRefresh
	 * calls it only after the arrays are updated.
	 */
	protected void doRefreshInner() {
		// Value range
		DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
		for (double d : numericValues) {
			valuesRangeBuilder.process(d);
		}
		// take into account the zero
		if (nValues > 0) {
			// Feeding 0.0 makes the range include zero whenever there is data. Values {3, 5} then
			// span 0..5 rather than 3..5, and {-2, -7} span -7..0.
			valuesRangeBuilder.process(0.0);
		}
		valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}

	@Override
	public final Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius, int offset) {
		// Compute elements under point
		List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
		// The subclass returns the elements near (x, y). Only those the selection provider reports
		// as selected get a tooltip, and they keep the subclass's order.
		for (E e : getElements(hRange, vRange, x, y, radius, offset)) {
			if (!selectionProvider.isSelected(e)) {
				continue;
			}
			tooltips.add(new IChartTooltip.TooltipPoint<E>(e, this));
		}
		return tooltips;
	}

	@Override
	public final String getBasicTooltip(E element) {
		return graphProvider.getTooltip(element);
	}

	@Override
	public final String getAdvancedTooltip(E element) {
		return graphProvider.getActivatedTooltip(element);
	}

	@Override
	public final Point getAnnotationTarget(E element) {
		// indexOf compares with equals over eValues, so this relies on doRefresh having filled the
		// array; an element that is not found gives -1.
		int i = getElementIndex(element);
		if (i < 0) {
			ErrorReport.reportWithStack("The given element is not part of this series");
			// (-1, -1) is the position returned for an element outside this series, after the
			// report.
			return new Point(-1, -1);
		}

		// Coordinates range
		IFigure plotArea = graph.getPlotArea();
		Rectangle clientArea = plotArea.getClientArea();
		IntRange xPixelRange = new IntRange(0, clientArea.width);
		// The y range runs from height down to 0, so larger values map to smaller pixel rows,
		// higher on screen.
		IntRange yPixelRange = new IntRange(clientArea.height, 0);

		// Position
		Point pixel = getAnnotationTarget(element, i, getOffset(), xPixelRange, yPixelRange);
		// The hook yields plot-area coordinates, which toCanvas converts for the caller.
		return IFigureSeriesWithAnnotations.toCanvas(pixel.x, pixel.y, plotArea);
	}

	@Override
	public final boolean isVisible(E element) {
		int i = getElementIndex(element);
		if (i < 0) {
			// An unknown element counts as not visible, with no error report.
			return false;
		}

		// Coordinates range
		IFigure plotArea = graph.getPlotArea();
		Rectangle clientArea = plotArea.getClientArea();
		IntRange xPixelRange = new IntRange(0, clientArea.width);
		IntRange yPixelRange = new IntRange(clientArea.height, 0);

		// Position
		return isVisible(element, i, getOffset(), xPixelRange, yPixelRange);
	}

	private int getElementIndex(E element) {
		return Arrays.asList(eValues).indexOf(element);
	}

	/**
	 * Walks the graph's series in reverse through CartesianSeriesUtils.iterateAndCall and keeps
	 * the offset passed alongside this series; the first callback does nothing. IntReference
	 * carries the value out of the lambda, and 0 remains if this series is never reached.
	 */
	private int getOffset() {
		final IntReference offsetRef = new IntReference(0);
		CartesianSeriesUtils.iterateAndCall(Lists.reverse(((CartesianGraph) graph).getSeries()), s -> {
		}, (s, offset) -> {
			if (this == s) {
				offsetRef.setValue(offset);
			}
		});
		return offsetRef.getValue();
	}

	// ---- METHODS TO REDEFINE ----

	protected abstract Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius, int barOffset);

	/**
	 * Must return a pixel position relative to the plot area for the element at elementIndex,
	 * using pixel ranges whose y axis is inverted as described above.
	 */
	protected abstract Point getAnnotationTarget(E element, int elementIndex, int barOffset, IntRange xPixelRange, IntRange yPixelRange);

	/**
	 * Gets the same index, offset and pixel ranges as getAnnotationTarget, and decides whether
	 * that element is visible for them.
	 */
	protected abstract boolean isVisible(E element, int elementIndex, int offset, IntRange xPixelRange, IntRange yPixelRange);
}
