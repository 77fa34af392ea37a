/*
 * Stand-in for org.jzy3d.chart.factories.SWTChartComponentFactory (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.chart.factories;

import org.eclipse.swt.widgets.Composite;
import org.jzy3d.chart.ChartView;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.axes.AxeBox;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * Creates the parts of a chart shown in an SWT composite.
 */
public class SWTChartComponentFactory implements IChartComponentFactory {

	private final Composite parent;

	public SWTChartComponentFactory(final Composite parent) {
		this.parent = parent;
	}

	/** @return the composite the chart canvas is created in */
	public Composite getParent() {
		return this.parent;
	}

	@Override
	public AxeBox newAxe(final BoundingBox3d box, final View view) {
		final AxeBox axe = new AxeBox(box);
		axe.setView(view);
		return axe;
	}

	@Override
	public View newView(final Scene scene, final ICanvas canvas, final Quality quality) {
		return new ChartView(this, scene, canvas, quality);
	}
}
