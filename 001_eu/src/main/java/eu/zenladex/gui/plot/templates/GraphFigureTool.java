package eu.zenladex.gui.plot.templates;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Default imp. for tool controling mouse clicks, movements, wheels etc. above the canvas figure. Extends {@link GraphTool}, thus provides management of possible mulitple plugins.
 *
 */
public abstract class GraphFigureTool<G extends GraphFigure> extends GraphTool<G> {

	/**
	 * Plot area and its bounds are taken once when the tool is built.
	 */
	protected final IFigure plotArea;
	protected final Rectangle plotAreaBounds;

	public GraphFigureTool(final G graph) {
		super(graph);

		this.plotArea = graph.getPlotArea();
		// Kept as the figure's bounds object as returned, and used for all hit tests.
		this.plotAreaBounds = this.plotArea.getBounds();
	}

	protected final boolean inPlotarea(final MouseEvent me) {
		// Hit test in the coordinates of the mouse event against the plot area bounds.
		return this.plotAreaBounds.contains(me.x, me.y);
	}

	protected final boolean inPlotarea(final Point p) {
		return this.plotAreaBounds.contains(p.x, p.y);
	}
}
