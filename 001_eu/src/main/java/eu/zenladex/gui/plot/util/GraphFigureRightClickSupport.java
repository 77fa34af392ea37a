/*
 * Resolves the GraphPart under the mouse for right-click handling, for any figure that exposes
 * one.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;

import java.util.Optional;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Point;

public abstract class GraphFigureRightClickSupport extends ARightClickSupport<GraphFigure> {
	public GraphFigureRightClickSupport(final GraphFigure graph) {
		super(graph);
	}

	@Override
	protected final Optional<GraphPart> getClickedPart(final Point mouseLocaction) {
		IFigure f = getGraph().findFigureAt(mouseLocaction.x, mouseLocaction.y);
		// ofNullable turns an exposer that has no part into an empty result.
		if (f instanceof GraphPart.Exposer)
			return Optional.ofNullable(((GraphPart.Exposer) f).getGraphPart());
		return Optional.empty();
	}
}
