/*
 * Selects at most one element of a sequence graph on a replacing point click. The element under
 * the click, if any, becomes the whole selection; otherwise the selection is emptied. Adding
 * clicks and area selections are ignored, and resetting sets an empty selection.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Optional;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SequenceGraphSelectionTool<E> extends GraphSelectionTool {

	protected final SequencePlotArea<?, E> area;

	public SequenceGraphSelectionTool(SequenceGraph<?, E> graph) {
		super(graph);
		this.area = graph.getPlotArea();
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// Vertical range runs from bottom to top, so higher values map to smaller pixel y.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		// Looks up the element using the plot area captured at construction, not one fetched again
		// from the graph.
		Optional<E> element = area.getElementForPosition(x, y, hRange, vRange);
		if (element.isPresent()) {
			((SequenceGraph<?, E>) graph).getSelectionProvider().setSelection(ImmutableSet.of(element.get()));
		} else {
			((SequenceGraph<?, E>) graph).getSelectionProvider().setSelection(ImmutableSet.of());
		}
	}

	@Override
	protected void resetSelection() {
		((SequenceGraph<?, E>) graph).getSelectionProvider().setSelection(ImmutableSet.of());
	}

	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		// No added selection
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		// No selection
	}

	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		// No selection
	}

}
