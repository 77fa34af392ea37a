package eu.zenladex.gui.plot;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This abstract class represent the common minimum for a tool interacting with
 * a {@link GraphFigure}. It specialized the Graph for the common situation
 * where the tool can be enabled by mouse interaction on the plotArea part (not
 * the axis part for instance);
 */
public abstract class GraphFigureTool<G extends GraphFigure> extends GraphTool<G> {

	protected final IFigure plotArea;
	protected final Rectangle plotAreaBounds;

	public GraphFigureTool(G graph) {
		super(graph);
		plotArea = graph.getPlotArea();
		plotAreaBounds = plotArea.getBounds();
	}

	protected final boolean inPlotarea(MouseEvent me) {
		return plotAreaBounds.contains(me.x, me.y);
	}

	protected final boolean inPlotarea(Point p) {
		return plotAreaBounds.contains(p.x, p.y);
	}

}
