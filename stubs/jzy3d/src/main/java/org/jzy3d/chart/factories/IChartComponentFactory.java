/*
 * Stand-in for org.jzy3d.chart.factories.IChartComponentFactory (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.chart.factories;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.axes.AxeBox;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * Creates the parts of a chart; overriding a method changes that part.
 */
public interface IChartComponentFactory {

	/** @return the axis box of the view */
	AxeBox newAxe(BoundingBox3d box, View view);

	/** @return the view showing the scene on the canvas */
	View newView(Scene scene, ICanvas canvas, Quality quality);
}
