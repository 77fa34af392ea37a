/*
 * Stand-in for org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use, with the getters
 * the stand-in's view reads back when it paints the box.
 */
package org.jzy3d.plot3d.primitives.axes.layout;

import org.jzy3d.colors.Color;
import org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer;

/**
 * Look of an axis box: face and line colours, axis labels and tick label renderers.
 */
public interface IAxeLayout {

	void setFaceDisplayed(boolean faceDisplayed);

	boolean isFaceDisplayed();

	void setQuadColor(Color color);

	Color getQuadColor();

	void setGridColor(Color color);

	Color getGridColor();

	void setXTickColor(Color color);

	Color getXTickColor();

	void setYTickColor(Color color);

	Color getYTickColor();

	void setZTickColor(Color color);

	Color getZTickColor();

	void setXAxeLabel(String label);

	String getXAxeLabel();

	void setYAxeLabel(String label);

	String getYAxeLabel();

	void setZAxeLabel(String label);

	String getZAxeLabel();

	void setXTickRenderer(ITickRenderer renderer);

	ITickRenderer getXTickRenderer();

	void setYTickRenderer(ITickRenderer renderer);

	ITickRenderer getYTickRenderer();

	void setZTickRenderer(ITickRenderer renderer);

	ITickRenderer getZTickRenderer();
}
