/*
 * Base JFace action for graph commands that remembers which GraphPart it acts on; every
 * constructor passes its arguments to Action and starts with DATA.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.library.IGraphAction;
import eu.zenladex.gui.plot.templates.GraphPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class GraphAction extends Action implements IGraphAction {

	private GraphPart activePart;

	protected GraphAction() {
		this.activePart = GraphPart.DATA;
	}

	protected GraphAction(String text) {
		super(text);
		this.activePart = GraphPart.DATA;
	}

	protected GraphAction(String text, ImageDescriptor image) {
		super(text, image);
		this.activePart = GraphPart.DATA;
	}

	protected GraphAction(String text, int style) {
		super(text, style);
		this.activePart = GraphPart.DATA;
	}

	@Override
	public void setActivePart(GraphPart activePart) {
		// A null part falls back to DATA, so getActivePart never returns null.
		if (activePart != null) {
			this.activePart = activePart;
		} else {
			this.activePart = GraphPart.DATA;
		}
	}

	public GraphPart getActivePart() {
		return activePart;
	}
}
