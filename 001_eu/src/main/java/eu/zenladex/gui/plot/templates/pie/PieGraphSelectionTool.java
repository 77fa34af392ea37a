/*
 * Click selection for pie graphs: while enabled, the key and mouse listeners are attached to the
 * graph and the cursor is set. A click finds the series under the pixel through the range
 * manager's converter and collects the elements at that point. The replacing mode sets the
 * selection to those elements, and the adding mode toggles them against the existing selection.
 * resetSelection clears the selection of every series.
 */
package eu.zenladex.gui.plot.templates.pie;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.series.pie.PieSeries;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PieGraphSelectionTool<T, E> extends GraphSelectionTool {

	public PieGraphSelectionTool(PieGraph<T> graph) {
		super(graph);
	}

	@Override
	public void enabled() {
		graph.addKeyListener(keyListener);
		graph.addMouseListener(mouseListener);
		enableCursor();
	}

	@Override
	public void disabled() {
		graph.removeKeyListener(keyListener);
		graph.removeMouseListener(mouseListener);
		disableCursor();
	}

	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {}

	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {}

	@SuppressWarnings("unchecked")
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical range runs from bottom to top, because pixel y grows downward.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;

		PieCategoryConverter<T> converter = rangeManager.getConverter();
		PieSeries<?, E, T> s = (PieSeries<?, E, T>) converter.pixelToSeries(x, y, hRange, vRange);
		// A click that hits no series leaves all selections unchanged.
		if(s != null) {
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
			s.getSelectionProvider().setSelection(elements);
		}
	}

	@SuppressWarnings("unchecked")
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;

		PieCategoryConverter<T> converter = rangeManager.getConverter();
		PieSeries<?, E, T> s = (PieSeries<?, E, T>) converter.pixelToSeries(x, y, hRange, vRange);
		if(s != null) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
			Set<E> oldElements = s.getSelectionProvider().getSelection();

			// Clicking an already selected element toggles it off
			Set<E> deselected = Sets.intersection(oldElements, newElements);
			// Example: old {a,b} and clicked {b,c} give union {a,b,c}, minus {b}, which is {a,c}.
			Set<E> union = Sets.union(oldElements, newElements);

			s.getSelectionProvider().setSelection(Sets.difference(union, deselected));
		}
	}

	@SuppressWarnings("unchecked")
	protected void resetSelection() {
		// Clears each series separately, because each series has its own selection provider.
		for(IPieSeries<T, ?, ?, ?> s : ((PieGraph<T>) graph).getSeries()) {
			s.getSelectionProvider().setSelection(ImmutableSet.of());
		}
	}

}
