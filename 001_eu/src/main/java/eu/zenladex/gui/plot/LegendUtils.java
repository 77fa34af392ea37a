/*
 * Makes room for a legend beside a graph's plot. adaptGraphBounds shrinks the given rectangles in
 * place by the legend width plus a 10-pixel margin on each side when the legend is docked LEFT or
 * RIGHT. registerToAdaptGraphBound reruns a layout and re-places the legend when its position
 * changes. The Legend and PieCategoryLegend overloads share the MovableFigure code, and the pie
 * variant has no axis bounds.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.pie.PieCategoryLegend;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.MovableFigure;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LegendUtils {

	public static void adaptGraphBounds(Legend legend, final LegendProperties legendProperties, final Rectangle areaBound, final Rectangle xAxisBound, final Rectangle yAxisBound) {
		adaptGraphBoundsInner(legend, legendProperties, areaBound, xAxisBound, yAxisBound);
	}

	public static void adaptGraphBounds(PieCategoryLegend<?> legend, final LegendProperties legendProperties, final Rectangle areaBound) {
		adaptGraphBoundsInner(legend, legendProperties, areaBound, null, null);
	}

	private static void adaptGraphBoundsInner(MovableFigure legend, final LegendProperties legendProperties, final Rectangle areaBound, final Rectangle xAxisBound, final Rectangle yAxisBound) {
		if (legendProperties.isVisible()) {
			Dimension legendSize = legend.getSize();
			// Example: a 60-pixel-wide legend reserves 10 + 60 + 10 = 80 pixels.
			int width = 10 + legendSize.width + 10;

			Position position = legendProperties.getPosition();
			switch (position) {
			case LEFT:
				// The area narrows by width and moves right by it, e.g. x=0, w=400 becomes x=80,
				// w=320; the x axis bounds change the same way, and the y axis bounds only move
				// right.
				areaBound.resize(-width, 0).translate(width, 0);
				if (xAxisBound != null) {
					xAxisBound.resize(-width, 0).translate(width, 0);
				}
				if (yAxisBound != null) {
					yAxisBound.translate(width, 0);
				}
				break;
			case RIGHT:
				// Only the width shrinks; left edges and the y axis bounds are unchanged.
				areaBound.resize(-width, 0);
				if (xAxisBound != null) {
					xAxisBound.resize(-width, 0);
				}
				break;
			// A floating legend reserves no space, so the bounds are left as given.
			case FLOATING:
				break;
			default:
				ErrorReport.reportWithStack("Unknown position: " + position);
				break;
			}
		}
		// Runs even when the legend is hidden and nothing was resized.
		legend.parentLayout();
	}

	/**
	 * The same adjustment for callers with no axis bounds, e.g. x=0, w=400 with a 60-pixel legend
	 * on RIGHT gives w=320.
	 */
	public static void adaptGraphBounds(MovableFigure legend, final LegendProperties legendProperties, final Rectangle areaBound) {
		if (legendProperties.isVisible()) {
			Dimension legendSize = legend.getSize();
			int width = 10 + legendSize.width + 10;

			Position position = legendProperties.getPosition();
			switch (position) {
			case LEFT:
				areaBound.resize(-width, 0).translate(width, 0);
				break;
			case RIGHT:
				areaBound.resize(-width, 0);
				break;
			case FLOATING:
				break;
			default:
				ErrorReport.reportWithStack("Unknown position: " + position);
				break;
			}
		}
		legend.parentLayout();
	}

	public static void registerToAdaptGraphBound(Legend legend, final LegendProperties legendProperties, final AGraphWithSeriesFigure<?> graph, IDisposableChain chain, final Runnable layout) {

		// Hands layout to the legend's size-variation hook; position changes are covered by the
		// listener registered next.
		legend.registerToSizeVariations(layout);

		registerToAdaptGraphBoundInner(legend, legendProperties, graph, chain, layout);
	}

	public static void registerToAdaptGraphBound(PieCategoryLegend<?> legend, final LegendProperties legendProperties, final AGraphWithSeriesFigure<?> graph, IDisposableChain chain, final Runnable layout) {

		legend.registerToSizeVariations(layout);

		registerToAdaptGraphBoundInner(legend, legendProperties, graph, chain, layout);
	}

	/**
	 * The listener is registered with chain and watches only "position"; visibility changes do not
	 * trigger it.
	 */
	private static void registerToAdaptGraphBoundInner(final MovableFigure legend, final LegendProperties legendProperties, final AGraphWithSeriesFigure<?> graph, IDisposableChain chain, final Runnable layout) {

		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Layout runs before the legend is moved, and even when the legend is hidden.
				layout.run();
				if (legendProperties.isVisible()) {

					Position position = legendProperties.getPosition();

					switch (position) {
					case LEFT:
						// Only x changes and y is kept; LEFT places the legend 10 pixels inside
						// the client area's left edge.
						legend.setLocation(new Point(graph.getClientArea().x + 10, legend.getLocation().y));
						break;
					case RIGHT:
						// Its right edge lands 10 pixels inside the client area, e.g. right() 500
						// and width 60 give x = 430.
						legend.setLocation(new Point(graph.getClientArea().right() - legend.getSize().width - 10, legend.getLocation().y));
						break;
					case FLOATING:
						break;
					default:
						ErrorReport.reportWithStack("Unknown position: " + this);
						break;
					}
				}
				legend.parentLayout();
			}
		}, chain, new String[]{"position"}).subscribe(legendProperties);
	}

}
