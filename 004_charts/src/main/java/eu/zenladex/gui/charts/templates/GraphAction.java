/*
 * Base for JFace actions that track which graph part they act on. The part starts as DATA, and
 * setActivePart maps null back to DATA, so getActivePart never returns null.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.plot.GraphPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class GraphAction extends Action implements IGraphAction {

	protected GraphAction(){
		super();
	}

	protected GraphAction(final String text) {
		super(text);
	}

	protected GraphAction(final String text, final ImageDescriptor image) {
		super(text, image);
	}

	protected GraphAction(final String text, final int style) {
		super(text, style);
	}

	private GraphPart activePart = GraphPart.DATA;

	@Override
	public void setActivePart(final GraphPart activePart) {
		if(activePart!=null) this.activePart = activePart;
		else this.activePart = GraphPart.DATA;
	}

	public GraphPart getActivePart(){
		return activePart;
	}

}
