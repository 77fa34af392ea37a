/*
 * Turns clicks on a pie graph into changes of each pie series' selection. enabled and disabled add
 * and remove the same key and mouse listeners and switch the cursor, so they must be called in
 * pairs. A point click goes through the graph's shared range manager converter to find the series
 * under the pixel, then asks that series for the elements there. Replacing mode overwrites that
 * series' selection and adding mode toggles the clicked elements. Area selection does nothing, and
 * resetSelection empties every series' selection.
 */
package eu.zenladex.gui.plot.pie;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * T is the category type shared with PieGraph and its range manager; E is the element type held in
 * each series' selection.
 */
public class PieGraphSelectionTool<T, E> extends GraphSelectionTool {

	public PieGraphSelectionTool(PieGraph<T> graph) {
		super(graph);
	}

	@Override
	public void enabled() {
		((GraphFigure) graph).addKeyListener(keyListener);
		((GraphFigure) graph).addMouseListener(mouseListener);
		enableCursor();
	}

	@Override
	public void disabled() {
		((GraphFigure) graph).removeKeyListener(keyListener);
		((GraphFigure) graph).removeMouseListener(mouseListener);
		disableCursor();
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		// NTD: add multiple pie series selection
	}

	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		// NTD: add multiple pie series selection
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		//TODO: add this method in super class

		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The same two ranges go to both the converter and the series, so both resolve the pixel
		// against identical geometry.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); //reversed y direction

		int x = location.x;
		int y = location.y;

        PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;
		PieCategoryConverter<T> converter = rangeManager.getConverter();

        // A null result means the pixel hits no series, and the selection is left untouched; the
        // cast is unchecked.
        PieSeries<?, E, T> s = (PieSeries<?, E, T>) converter.pixelToSeries(x, y, hRange, vRange);

		if (s != null) {
			// Only the hit series gets a new selection; every other series keeps its own.
			ImmutableSet<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
			s.getSelectionProvider().setSelection(elements);
		}
	}

	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		//TODO: add this method in super class

		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); //reversed y direction

		int x = location.x;
		int y = location.y;

        PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;
		PieCategoryConverter<T> converter = rangeManager.getConverter();
        PieSeries<?, E, T> s = (PieSeries<?, E, T>) converter.pixelToSeries(x, y, hRange, vRange);

		if (s != null) {
			ImmutableSet<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
			Set<E> oldElements = s.getSelectionProvider().getSelection();
			// Toggle by symmetric difference: with old {a,b} and clicked {b,c}, the intersection
			// is {b}, the union is {a,b,c}, and the new selection is {a,c}. These Guava results
			// are live views over oldElements and newElements.
			Set<E> deselected = Sets.intersection(oldElements, newElements);
			Set<E> union = Sets.union(oldElements, newElements);
			s.getSelectionProvider().setSelection(Sets.difference(union, deselected));
		}
	}

	@Override
	protected void resetSelection() {
		// TODO: refactor this stuff
        for (PieSeries<?, ?, T> s : (List<PieSeries<?, ?, T>>) ((PieGraph<T>) graph).getSeries()) {
			// Each series is set to an empty set rather than left unchanged.
			s.getSelectionProvider().setSelection(ImmutableSet.of());
		}
	}
}
