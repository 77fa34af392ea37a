/*
 * JFace action that can be told which graph part is active.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.plot.GraphPart;

import org.eclipse.jface.action.IAction;

public interface IGraphAction extends IAction {

	public void setActivePart(GraphPart part);

}
