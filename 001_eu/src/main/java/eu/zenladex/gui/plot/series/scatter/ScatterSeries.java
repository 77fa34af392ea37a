/*
 * Draws an XY scatter series whose points, held in arrays inherited from AXYSeries, get an
 * optional connecting line, markers, and orange outlines for highlighted elements. The selection
 * provider splits the points into selected ones, drawn in the configured colors, and unselected
 * ones, drawn in translucent gray, for both line segments and markers. Drawing goes line, gray
 * markers, selected markers, then highlighted markers and their outlines, so each later layer
 * paints over the earlier ones. Element lookup by position or area passes the configured marker
 * size, and the legend symbol comes from a ScatterLegend built on this series.
 */
package eu.zenladex.gui.plot.series.scatter;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public class ScatterSeries<I, E, G extends IScatterGraphProvider<I, E>>
		extends AXYSeries<I, E, G>
		implements IWithProperties<ScatterSeriesProperties>, ISeriesWithLegend {

	/**
	 * Built during field initialization, after the superclass constructor has run, so
	 * getProperties already returns the properties passed in.
	 */
	private final ScatterLegend legend = new ScatterLegend(this);

	public ScatterSeries(CartesianGraph graph) {
		this(graph, new ScatterSeriesProperties());
	}

	public ScatterSeries(CartesianGraph graph, ScatterSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
	}

	@Override
	public final ISeriesLegend getLegend() {
		return legend;
	}

	@Override
	public ScatterSeriesProperties getProperties() {
		return (ScatterSeriesProperties) super.getProperties();
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
		if(nValues <= 0)
			return;

		final DoubleRange xDom = range.xDom();
		final DoubleRange yDom = range.yDom();

		final ConverterCont xConv = range.xConv();
		final ConverterCont yConv = range.yConv();

		// Line
		final LineStyle lineStyle = getProperties().getLineStyle();
		// A line needs at least two points. Consecutive points with the same selection state are
		// gathered in X and Y and drawn as one polyline; when the state flips, the finished run is
		// drawn in the previous state's color and a new run starts. A segment joining a selected
		// point and an unselected point always ends up in the gray run.
		if (lineStyle.isEnabled() && nValues > 1) {
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);

			// Elements are kept as Object in eValues, hence the unchecked casts to E.
			boolean previusGray = !selectionProvider.isSelected((E) eValues[0]);
			int[] X = new int[nValues];
			int[] Y = new int[nValues];
			int sz = 0;

			for (int i = 0; i < nValues; i++) {
				X[sz] = (int) xConv.valueToPixel(xDom, xValues[i], hRange);
				Y[sz] = ((int) yConv.valueToPixel(yDom, yValues[i], vRange)) - 1;
				sz++;

				boolean isGray = !selectionProvider.isSelected((E) eValues[i]);
				// No flip can happen at i = 0, because previusGray was taken from point 0, so i -
				// offset below is never negative.
				if(isGray != previusGray) { // Change list
					g.setForegroundColor(RGBA.fromRGB(
							previusGray ? RGB.gray() : getProperties().getLineColor(),
							previusGray ? .2f : 1));


					// Trace for states S S G G S: at i = 2 the run p0,p1 is drawn in line color
					// (offset 1 leaves p2 out) and the next run starts as p1,p2; at i = 4 the run
					// p1..p4 is drawn gray (offset 0 keeps p4) and the next run starts at p4
					// alone.
					final int offset = isGray ? 1 : 0;
					int[] xx = new int[sz - offset];
					System.arraycopy(X, 0, xx, 0, sz - offset);

					int[] yy = new int[sz - offset];
					System.arraycopy(Y, 0, yy, 0, sz - offset);

					g.drawPolyline(xx, yy);

					previusGray = isGray;

					// A run turning gray restarts with the previous point and point i (sz = 2); a
					// run turning selected restarts with point i alone (sz = 1), and the X[1] and
					// Y[1] written here are then not counted.
					X[1] = X[sz - 1];
					Y[1] = Y[sz - 1];
					X[0] = (int) xConv.valueToPixel(xDom, xValues[i - offset], hRange);
					Y[0] = ((int) yConv.valueToPixel(yDom, yValues[i - offset], vRange)) - 1;

					sz = 1 + offset;
				}
			}

			// Draws the run left over after the loop, which may be a single point.
			g.setForegroundColor(RGBA.fromRGB(
					previusGray ? RGB.gray() : getProperties().getLineColor(),
					previusGray ? .2f : 1));

			int[] xx = new int[sz];
			System.arraycopy(X, 0, xx, 0, sz);

			int[] yy = new int[sz];
			System.arraycopy(Y, 0, yy, 0, sz);

			g.drawPolyline(xx, yy);
		}

		// One index list per category; a point outside the current X or Y domain is left out of
		// all of them, and a highlighted point is also listed as selected or grayed.
		int szH = 0;
		int szS = 0;
		int szG = 0;
		int[] highlighted = new int[nValues];
		int[] selected = new int[nValues];
		int[] grayed = new int[nValues];

		for (int i = 0; i < nValues; i++) {
			final double xVal = xValues[i];
			final double yVal = yValues[i];
			final E eVal = (E) eValues[i];

			if(!xDom.isContained(xVal) || !yDom.isContained(yVal))
				continue;

			if (selectionProvider.isHighlighted(eVal))
				highlighted[szH++] = i;

			if (selectionProvider.isSelected(eVal))
				selected[szS++] = i;
			else
				grayed[szG++] = i;
		}

		MarkerShape markerShape = getProperties().getMarkerShape();
		if (markerShape.isEnabled()) {
			g.setLineWidth(getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);

			// Gray markers go first, so selected markers paint over them where they overlap.
			g.setForegroundColor(RGBA.fromRGB(RGB.gray(), .2f));
			g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), .2f));
			for (int k = 0; k < szG; k++) {
				final int xPx = (int) xConv.valueToPixel(xDom, xValues[grayed[k]], hRange);
				final int yPx = (int) yConv.valueToPixel(yDom, yValues[grayed[k]], vRange);
				markerShape.draw(g, xPx, yPx,
						getProperties().getMarkerSize(),
						getProperties().getMarkerBorderSize());
			}


			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());
			for (int k = 0; k < szS; k++) {
				final int xPx = (int) xConv.valueToPixel(xDom, xValues[selected[k]], hRange);
				final int yPx = (int) yConv.valueToPixel(yDom, yValues[selected[k]], vRange);
				markerShape.draw(g, xPx, yPx,
						getProperties().getMarkerSize(),
						getProperties().getMarkerBorderSize());
			}
		}

		// Highlighted
		final MarkerShape shape = markerShape.isEnabled() ? markerShape : MarkerShape.CIRCLE_EMPTY;
		// With markers enabled, highlighted points are redrawn in the normal marker colors even
		// when unselected; with markers disabled, shape falls back to CIRCLE_EMPTY and is used
		// only for the outline below.
		if (markerShape.isEnabled()) {
			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());

			for (int k = 0; k < szH; k++) {
				final int xPx = (int) xConv.valueToPixel(xDom, xValues[highlighted[k]], hRange);
				final int yPx = (int) yConv.valueToPixel(yDom, yValues[highlighted[k]], vRange);
				shape.draw(g, xPx, yPx,
						getProperties().getMarkerSize(),
						getProperties().getMarkerBorderSize());
			}
		}

		g.setForegroundColor(RGB.orange());
		// The orange outline is drawn even when markers are off: with marker size 6 and border 1
		// it uses size 9 and border 2, and with markers disabled an empty circle of size 5 and
		// border 2 marks the point.
		final int markerSize = markerShape.isEnabled() ? getProperties().getMarkerSize() + 3 : getProperties().getMarkerSize() - 1;
		final int borderSize = markerShape.isEnabled() ? getProperties().getMarkerBorderSize() + 1 : 2;
		for (int k = 0; k < szH; k++) {
			final int xPx = (int) xConv.valueToPixel(xDom, xValues[highlighted[k]], hRange);
			final int yPx = (int) yConv.valueToPixel(yDom, yValues[highlighted[k]], vRange);
			shape.draw(g, xPx, yPx, markerSize, borderSize, false);
		}
	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		// Passes the configured marker size to the inherited lookup together with the pointer
		// position.
		return getElements(hRange, vRange, x, y, getProperties().getMarkerSize());
	}

	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
		return getElementsForArea(hArea, vArea, hRange, vRange, getProperties().getMarkerSize());
	}
}
