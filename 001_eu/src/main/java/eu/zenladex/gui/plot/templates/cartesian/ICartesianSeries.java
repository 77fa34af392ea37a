package eu.zenladex.gui.plot.templates.cartesian;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.annotations.IFigureSeriesWithAnnotations;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Interface that define what a Series for {@link CartesianGraph} needs to implement.
 */
public interface ICartesianSeries<I, E, G extends IGraphProvider<I, E>>
		extends ISeriesViewer<I, E, G, AnnotationPropertiesExtended, GraphFigureAnnotation<E>> {

	/**
	 * Specifies all interface that are reserved for categories series.
	 * 
	 */
	public interface ICategorySeries<I, E, G extends IGraphProvider<I, E>> extends ICartesianSeries<I, E, G> {

		@Override
		public ICategorySeriesProperties getProperties();

		/**
		 * Plots series inside given area and using given canvas.
		 * 
		 * @param graphics
		 *            canvas used to plot
		 * @param hRange
		 *            horizontal area limit
		 * @param vRange
		 *            vertical area limit
		 * @param refTo
		 *            reference object which contains information about the zoom factor, offset factor and dimensions of
		 *            the drawing area
		 * @param index
		 *            index of current series
		 */
		public void plot(IGraphics graphics, IntRange hRange, IntRange vRange, PlotAreaFigure.Range refTo, int index);

		/**
		 * The marker size widens the hit area around the pixel, so larger markers are easier to
		 * pick.
		 */
		@SuppressWarnings("null")
		Iterable<E> getElementsForPosition(int hPixel, int vPixel, IntRange hRange, IntRange vRange,
				int marker);

		/**
		 * The canvas ranges describe the whole plot, while the area ranges are the selection used
		 * to crop elements.
		 */
		@SuppressWarnings("null")
		Iterable<E> getElementsForArea(IntRange hRangeCanvas, IntRange vRangeCanvas, IntRange hAreaCanvas,
				IntRange vAreaCanvas, int marker);

		/**
		 * Precision is the side of the square around the pixel that is searched, in addition to
		 * the marker size.
		 */
		@SuppressWarnings("null")
		Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int hPixel, int vPixel, IntRange hRange,
				IntRange vRange, int markerSize, int precision);

		public static interface ICategorySeriesProperties extends ISeriesProperties {

			/**
			 * Marker size in pixels, used both for drawing and for hit testing.
			 */
			int getMarkerSize();

			/**
			 * Padding in pixels left around the category bars.
			 */
			int getPaddingSize();
		}

		/**
		 * All object that implements {@link ICategorySeries} for vertical series plots must add this tag interface.
		 * 
		 */
		public interface Vertical<I, E, G extends IGraphProvider<I, E>> extends ICategorySeries<I, E, G> {
			// no contents
		}

		/**
		 * All object that implements {@link ICategorySeries} for horizontal series must add this tag interface.
		 * 
		 */
		public interface Horizontal<I, E, G extends IGraphProvider<I, E>> extends ICategorySeries<I, E, G> {
			// no contents
		}

		/**
		 * Interface implemented by all series in which values are represented as cumulative values on categories as
		 * integer index.
		 * 
		 */
		public interface Cumulative<I, E, G extends IGraphProvider<I, E>> extends ICategorySeries<I, E, G> {

			/**
			 * Utility method that returns the range manager on categories...
			 * 
			 * @return range manager on categories.
			 */
			public ICartesianRangeManager<DoubleRange> getCategoryRangeManager();

			/**
			 * Utility method that returns the ordered array of all categories for this graph.
			 * 
			 * @return array with all categories.
			 */
			public Object[] getCategories();

			/**
			 * Number of values in the series before cumulation.
			 */
			public int getValuesCount();

			/**
			 * Values before cumulation, kept so the cumulative view can be recomputed.
			 */
			public double[] getPreCumulativeValues();

			/**
			 * Fills cumulativeByCategory from violationByCategory; both maps are keyed by the
			 * numeric category position.
			 */
			public void doCumulate(final Map<Double, Double> violationByCategory,
					Map<Double, Double> cumulativeByCategory);

			/**
			 * Interface implemented by all series in which values are represented as normalized cumulative values on
			 * categories as integer index.
			 * 
			 */
			public interface Normalized<I, E, G extends IGraphProvider<I, E>>
					extends ICategorySeries.Cumulative<I, E, G> {

				/**
				 * Values before normalization, kept so the normalization can be recomputed.
				 */
				public double[] getPreNormalizedValues();

				/**
				 * Normalizes the per-category values so the cumulative total can be shown as a
				 * fraction.
				 */
				public void doNormalize(final Map<Double, Double> violationByCategory);
			}

		}

	}

	/**
	 * Specifies all interface that are reserved for numeric series.
	 * 
	 */
	public interface INumericSeries<I, E, G extends IGraphProvider<I, E>> extends ICartesianSeries<I, E, G> {

		/**
		 * Plots series inside given area and using given canvas.
		 * 
		 * @param gc
		 *            canvas used to plot
		 * @param hRangeCanvas
		 *            horizontal area
		 * @param vRangeCanvas
		 *            vertical area
		 * @param refTo
		 *            reference object which contains information about the zoom factor, offset factor and the dimensions
		 *            of the drawing area
		 */
		public void plot(IGraphics gc, IntRange hRangeCanvas, IntRange vRangeCanvas, PlotAreaFigure.Range refTo);

		/**
		 * Returns all elements of this series that are at the given pixel position.
		 * 
		 * @param hPixel
		 *            horizontal pixel coordinate
		 * @param vPixel
		 *            vertical pixel coordinate
		 * @param hRangeCanvas
		 *            horizontal area
		 * @param vRangeCanvas
		 *            vertical area
		 * @return Returns an element (value at abscissa+delta, ordinate+delta)
		 */
		@SuppressWarnings("null")
		Iterable<E> getElementsForPosition(int hPixel, int vPixel, IntRange hRangeCanvas, IntRange vRangeCanvas);

		/**
		 * Returns all elements of this series that fall into the given area.
		 * 
		 * @param hRangeCanvas
		 *            horizontal area
		 * @param vRangeCanvas
		 *            vertical area
		 * @param hAreaCanvas
		 *            used for cropping points out of this range.
		 * @param vAreaCanvas
		 *            used for cropping points out of this range.
		 * @return returns all the elements that fall into the given area.
		 */
		@SuppressWarnings("null")
		public Iterable<E> getElementsForArea(IntRange hRangeCanvas, IntRange vRangeCanvas, IntRange hAreaCanvas,
				IntRange vAreaCanvas);

		/**
		 * Returns all visible tooltips for point in the given pixel position.
		 * 
		 * @param hPixel
		 *            horizontal position to identify the point
		 * @param vPixel
		 *            vertical position to identify the point
		 * @param hRange
		 *            horizontal range
		 * @param vRange
		 *            vertical range
		 * @param precision
		 *            number of pixel on a side of a square
		 * @return all visible tooltips for point in the given pixel position.
		 */
		@SuppressWarnings("null")
		public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int hPixel, int vPixel, IntRange hRange,
				IntRange vRange, int precision);

	}

	/**
	 * Convenience method that returns the {@link ICartesianRangeManager} of this series for the <b>X</b> axis.
	 * 
	 * @return manager for the <b>X</b> axis.
	 */
	public ICartesianRangeManager<DoubleRange> getRangeManagerX();

	/**
	 * Convenience method that returns the {@link ICartesianRangeManager} of this series for the <b>Y</b> axis.
	 * 
	 * @return manager for the <b>Y</b> axis.
	 */
	public ICartesianRangeManager<DoubleRange> getRangeManagerY();

	/**
	 * Converts a data value to a point on the canvas using only the zoom and offset held in refTo,
	 * not the series' own managers.
	 */
	public static Point toCanvas(double xValue, double yValue, PlotAreaFigure.Range refTo, IFigure canvas) {
		Rectangle area = canvas.getClientArea();
		IntRange hRange = new IntRange(0, area.width);
		// The vertical range runs from height to 0 so that larger values are drawn higher; for
		// example, with a height of 200, the domain minimum maps to pixel 200.
		IntRange vRange = new IntRange(area.height, 0);
		double x = refTo.xConv().valueToPixel(refTo.xDom(), xValue, hRange);
		double y = refTo.yConv().valueToPixel(refTo.yDom(), yValue, vRange);

		return IFigureSeriesWithAnnotations.toCanvas(x, y, canvas);
	}

}
