package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.plot.templates.GraphPart;

import org.eclipse.jface.action.IAction;

/**
 * Interface for actions that can be told which graph part is active.
 *
 */
public interface IGraphAction extends IAction {
    
    /**
     * Tells the action which graph part it now applies to.
     */
    public void setActivePart(GraphPart part);
  
}
