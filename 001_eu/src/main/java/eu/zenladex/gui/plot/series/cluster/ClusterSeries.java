/*
 * Plots elements as scatter markers on a cartesian graph, coloring each one by a cluster value
 * read from the graph provider. doRefresh has to run before plot. It reads each element's cluster,
 * builds the color range from the valid values and fills the per-point color array that plot reads
 * for selected points. plot draws unselected points in translucent gray first and selected points
 * in their colors second, so selected markers end up on top. The same color range and getColor
 * also feed ClusterLegend.
 */
package eu.zenladex.gui.plot.series.cluster;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class ClusterSeries<I, E> extends AXYSeries<I, E, IClusterGraphProvider<I, E>>
		implements IColorDataSeries, ISeriesWithLegend {

	/**
	 * Holds one color per plotted point; doRefresh fills it and plot reads it by point index.
	 */
	private RGBA[] rgbaValues;
	private final ClusterLegend legend = new ClusterLegend(this);
	/**
	 * Stays null until the first refresh; the legend treats a null range as no blocks.
	 */
	private DoubleRange intensityRange;

	public ClusterSeries(CartesianGraph graph) {
		this(graph, new ClusterSeriesProperties());
	}

	public ClusterSeries(CartesianGraph graph, ClusterSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
	}

	@Override
	public ISeriesLegend getLegend() {
		return legend;
	}

	@Override
	public ClusterSeriesProperties getProperties() {
		return (ClusterSeriesProperties) super.getProperties();
	}

	@Override
	protected void doRefresh(List<E> allElements) {

		double[] cValues = new double[allElements.size()];
		DoubleRange.Builder clusterRangeBuilder = new DoubleRange.Builder();
		// getIntensityRange
		doRefresh(allElements, (element, index) -> {
			double cluster = graphProvider.getCluster(element);
			cValues[index] = cluster;

			// Invalid cluster values stay in cValues but are left out of the range, so they do not
			// widen the color scale.
			if (!Utils.isNotValid(cluster))
				clusterRangeBuilder.process(cluster);
		});
		intensityRange = clusterRangeBuilder.build();

		RGBA[] rgbaValues = new RGBA[allElements.size()];

		int n = 0;
		// Colors are packed in order for elements whose x and y are both valid; n counts only
		// those elements.
		for (E e : allElements) {
			double x = graphProvider.getX(e);
			double y = graphProvider.getY(e);
			if (!Utils.isNotValid(x) && !Utils.isNotValid(y)) {
				rgbaValues[n] = getColor(intensityRange, cValues[n]);
				n++;
			}
		}

		this.rgbaValues = rgbaValues;
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
		// Returns at once when there are no values, before any drawing state is set.
		if (nValues <= 0)
			return;

		DoubleRange xDom = range.xDom();
		DoubleRange yDom = range.yDom();
		ConverterCont xConv = range.xConv();
		ConverterCont yConv = range.yConv();

		MarkerShape markerShape = getProperties().getMarkerShape();
		if (markerShape.isEnabled()) {

			g.setForegroundColor(getProperties().getBorderColor());
			g.setLineWidth(getProperties().getBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			// Unselected markers are filled with gray at 0.2 alpha.
			g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));

			// First, draw unselected
			for (int i = 0; i < nValues; ++i) {
				double xVal = xValues[i];
				double yVal = yValues[i];
				E eVal = (E) eValues[i];
				// Points outside the visible x or y domain are skipped before any pixel
				// conversion.
				if (xDom.isContained(xVal) && yDom.isContained(yVal) && !selectionProvider.isSelected(eVal)) {

					int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

					// A highlighted point first gets a white marker with an orange border, 5
					// larger and with a border 1 thicker, drawn beneath its normal marker.
					if (selectionProvider.isHighlighted(eVal)) {
						g.setForegroundColor(RGB.orange());
						g.setBackgroundColor(RGB.white());
						markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize() + 5,
								getProperties().getBorderSize() + 1);
						g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
						g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
					}
					markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getBorderSize());
				}
			}
			// Second, draw selected
			for (int i = 0; i < nValues; ++i) {
				double xVal = xValues[i];
				double yVal = yValues[i];
				RGBA colorVal = rgbaValues[i];
				E eVal = (E) eValues[i];
				if (xDom.isContained(xVal) && yDom.isContained(yVal) && selectionProvider.isSelected(eVal)) {

					int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

					if (selectionProvider.isHighlighted(eVal)) {
						g.setForegroundColor(RGB.orange());
						g.setBackgroundColor(RGB.white());
						markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize() + 5,
								getProperties().getBorderSize() + 1);
						// Restores the border color after drawing the highlight marker.
						g.setForegroundColor(getProperties().getBorderColor());
					}
					// fill the marker with appropriate color
					g.setBackgroundColor(colorVal);
					markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getBorderSize());
				}
			}
		}

	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		// Passes the configured marker size to the inherited position lookup.
		return getElements(hRange, vRange, x, y, getProperties().getMarkerSize());
	}

	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		return getElementsForArea(hArea, vArea, hRange, vRange, getProperties().getMarkerSize());
	}

	@Override
	public DoubleRange getRangeColor() {
		return intensityRange;
	}

	@Override
	public RGBA getColor(DoubleRange range, double value) {
		// The provider decides the coloring, and both plot and the legend go through this method.
		return graphProvider.calculateColor(range, value);
	}
}
