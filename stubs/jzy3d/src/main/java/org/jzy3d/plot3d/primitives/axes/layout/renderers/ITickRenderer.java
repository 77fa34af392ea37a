/*
 * Stand-in for org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer (jzy3d, served by no
 * reachable registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.primitives.axes.layout.renderers;

/**
 * Turns a tick value into its label.
 */
public interface ITickRenderer {

	String format(double value);
}
