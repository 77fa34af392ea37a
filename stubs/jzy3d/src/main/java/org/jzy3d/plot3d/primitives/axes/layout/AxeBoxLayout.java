/*
 * Stand-in for org.jzy3d.plot3d.primitives.axes.layout.AxeBoxLayout (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.primitives.axes.layout;

import org.jzy3d.colors.Color;
import org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer;

/**
 * Plain holder of an axis box look. Tick labels default to the plain decimal value.
 */
public class AxeBoxLayout implements IAxeLayout {

	private static final ITickRenderer DEFAULT_RENDERER = value -> String.valueOf((float) value);

	private boolean faceDisplayed = false;
	private Color quadColor = new Color(1f, 1f, 1f, 1f);
	private Color gridColor = new Color(0f, 0f, 0f, 1f);
	private Color xTickColor = new Color(0f, 0f, 0f, 1f);
	private Color yTickColor = new Color(0f, 0f, 0f, 1f);
	private Color zTickColor = new Color(0f, 0f, 0f, 1f);
	private String xAxeLabel = "X";
	private String yAxeLabel = "Y";
	private String zAxeLabel = "Z";
	private ITickRenderer xTickRenderer = DEFAULT_RENDERER;
	private ITickRenderer yTickRenderer = DEFAULT_RENDERER;
	private ITickRenderer zTickRenderer = DEFAULT_RENDERER;

	@Override
	public void setFaceDisplayed(final boolean faceDisplayed) {
		this.faceDisplayed = faceDisplayed;
	}

	@Override
	public boolean isFaceDisplayed() {
		return this.faceDisplayed;
	}

	@Override
	public void setQuadColor(final Color color) {
		this.quadColor = color;
	}

	@Override
	public Color getQuadColor() {
		return this.quadColor;
	}

	@Override
	public void setGridColor(final Color color) {
		this.gridColor = color;
	}

	@Override
	public Color getGridColor() {
		return this.gridColor;
	}

	@Override
	public void setXTickColor(final Color color) {
		this.xTickColor = color;
	}

	@Override
	public Color getXTickColor() {
		return this.xTickColor;
	}

	@Override
	public void setYTickColor(final Color color) {
		this.yTickColor = color;
	}

	@Override
	public Color getYTickColor() {
		return this.yTickColor;
	}

	@Override
	public void setZTickColor(final Color color) {
		this.zTickColor = color;
	}

	@Override
	public Color getZTickColor() {
		return this.zTickColor;
	}

	@Override
	public void setXAxeLabel(final String label) {
		this.xAxeLabel = label;
	}

	@Override
	public String getXAxeLabel() {
		return this.xAxeLabel;
	}

	@Override
	public void setYAxeLabel(final String label) {
		this.yAxeLabel = label;
	}

	@Override
	public String getYAxeLabel() {
		return this.yAxeLabel;
	}

	@Override
	public void setZAxeLabel(final String label) {
		this.zAxeLabel = label;
	}

	@Override
	public String getZAxeLabel() {
		return this.zAxeLabel;
	}

	@Override
	public void setXTickRenderer(final ITickRenderer renderer) {
		this.xTickRenderer = renderer;
	}

	@Override
	public ITickRenderer getXTickRenderer() {
		return this.xTickRenderer;
	}

	@Override
	public void setYTickRenderer(final ITickRenderer renderer) {
		this.yTickRenderer = renderer;
	}

	@Override
	public ITickRenderer getYTickRenderer() {
		return this.yTickRenderer;
	}

	@Override
	public void setZTickRenderer(final ITickRenderer renderer) {
		this.zTickRenderer = renderer;
	}

	@Override
	public ITickRenderer getZTickRenderer() {
		return this.zTickRenderer;
	}
}
