/*
 * Stand-in for org.jzy3d.chart.ChartView (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.chart;

import org.jzy3d.chart.factories.IChartComponentFactory;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * The view of a chart.
 */
public class ChartView extends View {

	public ChartView(final IChartComponentFactory factory, final Scene scene, final ICanvas canvas,
			final Quality quality) {
		super(factory, scene, canvas, quality);
	}
}
