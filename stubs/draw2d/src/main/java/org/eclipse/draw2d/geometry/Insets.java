/*
 * Stand-in for org.eclipse.draw2d.geometry.Insets (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d.geometry;

/**
 * Space kept free on each side of a figure's bounds; the client area lies inside it.
 */
public class Insets {

	public int top;
	public int left;
	public int bottom;
	public int right;

	public Insets() {
	}
}
