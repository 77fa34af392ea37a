/*
 * Stand-in for org.jzy3d.plot3d.rendering.scene.Scene (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.scene;

/**
 * What a chart shows: its scene graph.
 */
public class Scene {

	private final Graph graph = new Graph();

	public Graph getGraph() {
		return this.graph;
	}
}
