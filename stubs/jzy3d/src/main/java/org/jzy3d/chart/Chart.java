/*
 * Stand-in for org.jzy3d.chart.Chart (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.chart;

import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * A scene shown by a view.
 */
public abstract class Chart {

	private final Scene scene;
	private final View view;

	protected Chart(final Scene scene, final View view) {
		this.scene = scene;
		this.view = view;
	}

	public Scene getScene() {
		return this.scene;
	}

	public View getView() {
		return this.view;
	}

	/** Releases the chart's resources. */
	public abstract void dispose();
}
