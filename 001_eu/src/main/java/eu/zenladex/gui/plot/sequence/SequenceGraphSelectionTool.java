/*
 * Turns clicks on a sequence graph into single-element selections. A replacing point click finds
 * the element whose category lies under the pointer and makes it the only selection, or clears the
 * selection when there is none. resetSelection also clears it, while area selection and adding
 * points do nothing. All changes go through the graph's selection provider, which the focus tool's
 * clone shares with the original graph.
 */
package eu.zenladex.gui.plot.sequence;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Optional;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SequenceGraphSelectionTool<E> extends GraphSelectionTool {
	
	/**
	 * Plot where objects are draw
	 */
	protected final SequencePlotArea<?, E> area;
	
	// ***************
	/** Constructor *
	/ ***************/
	
	public SequenceGraphSelectionTool(SequenceGraph<?, E> graph) {
		// The plot area is kept because it does the hit testing.
		super(graph);
		// initialization
		area = graph.getPlotArea();
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		// The horizontal pixel frame spans the client area, e.g. x=10 and width 300 give 10 to
		// 310.
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical frame starts at the bottom edge and ends at the top, e.g. y=10 and height
		// 50 give 60 to 10.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		// The plot area maps x to a category and returns the element registered for it, or an
		// empty Optional.
		Optional<E> element = area.getElementForPosition(x, y, hRange, vRange);
		
		if (element.isPresent()) {
			((SequenceGraph)graph).getSelectionProvider().setSelection(ImmutableSet.of(element.get()));
		} else {
			((SequenceGraph)graph).getSelectionProvider().setSelection(ImmutableSet.of());
		}
	}
	
	@Override
	protected void resetSelection() {
		((SequenceGraph)graph).getSelectionProvider().setSelection(ImmutableSet.of());
	}
	
	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.util.GraphSelectionTool#selectAreaReplacing(org.eclipse.draw2d.geometry.Rectangle, org.eclipse.draw2d.geometry.Rectangle)
	 * a Rectangle cannot be selected
	 */
	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		// nothing
	}
	
	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.util.GraphSelectionTool#selectAreaAdding(org.eclipse.draw2d.geometry.Rectangle, org.eclipse.draw2d.geometry.Rectangle)
	 * a Rectangle cannot be selected
	 */
	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		// nothing
	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.util.GraphSelectionTool#selectPointAdding(org.eclipse.draw2d.geometry.Point, org.eclipse.draw2d.geometry.Rectangle)
	 * not used in this case.
	 */
	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		// nothing
	}

}
