/*
 * Finds which axis of a GraphFigure lies under the mouse for left-click handling. The figure at
 * the point is found first, and a part is returned only if that figure exposes a GraphPart that is
 * an axis.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.utils.IBooleanReference;

import java.util.Optional;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Point;

public abstract class GraphFigureAxisLeftClickSupport extends AAxisLeftClickSupport<GraphFigure> {
	public GraphFigureAxisLeftClickSupport(final GraphFigure graph, final IBooleanReference enabled) {
		super(graph, enabled);
	}

	@Override
	protected final Optional<GraphPart> getClickedAxis(final Point mouseLocaction) {
		IFigure f = getGraph().findFigureAt(mouseLocaction.x, mouseLocaction.y);
		// Figures that do not expose a GraphPart, and parts that are not axes, both give an empty
		// result.
		if (f instanceof GraphPart.Exposer) {
			GraphPart activePart = ((GraphPart.Exposer) f).getGraphPart();
			if (activePart != null && activePart.isAxis())
				return Optional.of(activePart);
		}
		return Optional.empty();
	}
}
