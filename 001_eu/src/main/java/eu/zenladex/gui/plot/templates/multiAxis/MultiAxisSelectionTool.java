/*
 * Turns mouse gestures on a multi-axis graph into a set of selected elements. Each select method
 * first shifts the gesture into the plot area's client coordinates. It then asks every configured
 * axis whose own ranges meet the gesture for the elements it holds there, and pushes the merged
 * set to the graph's selection provider. Area and point variants differ in the hit test, and
 * replacing and adding variants differ only in how the new set is merged with the current
 * selection.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This is a {@link GraphSelectionTool} able to select the elements of a
 * {@link MultiAxisGraph}.
 */
public class MultiAxisSelectionTool<E> extends GraphSelectionTool {

	/**
	 * Plot area fixed at construction: its client-area origin is what every gesture position is
	 * shifted by, and its configured axes are what gets queried.
	 */
	private final MultiAxisPlotArea<?, E> area;

	/**
	 * Default constructor
	 *
	 * @param graph
	 *            the graph
	 */
	public MultiAxisSelectionTool(MultiAxisGraph<?, E> graph) {
		super(graph);
		this.area = graph.getPlotArea();
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical range runs from the bottom edge to the top, the reverse of pixel order, and
		// the selection's vertical span below is built the same way to match.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		// Shifting by the plot area's origin puts the selection in the same coordinates as each
		// axis's own ranges; e.g. with the plot area at x=50, a drag from x=120 to x=180 becomes
		// 70..130.
		IntRange hArea = new IntRange(selection.x - area.getClientArea().x, selection.right() - area.getClientArea().x);
		IntRange vArea = new IntRange(selection.bottom() - area.getClientArea().y,
				selection.y - area.getClientArea().y);

		Set<E> elements = Sets.newHashSet();
		for (SingleAxisPlottable<?, E> a : area.getConfiguredAxis()) {
			// Only axes whose horizontal and vertical ranges both overlap the selection are asked
			// for elements, so axes outside the drag are skipped.
			if (a.getHRange().intersects(hArea) && a.getVRange().intersects(vArea)) {
				// Copying into an ImmutableSet before merging means a null element returned by an
				// axis raises an exception here.
				elements.addAll(ImmutableSet.copyOf(a.getElementsForArea(hArea, vArea, hRange, vRange)));
			}
		}

		((MultiAxisGraph<?, E>) graph).getSelectionProvider().setSelection(elements);
	}

	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		IntRange hArea = new IntRange(selection.x - area.getClientArea().x, selection.right() - area.getClientArea().x);
		IntRange vArea = new IntRange(selection.bottom() - area.getClientArea().y,
				selection.y - area.getClientArea().y);

		Set<E> newElements = Sets.newHashSet();
		for (SingleAxisPlottable<?, E> a : area.getConfiguredAxis()) {
			if (a.getHRange().intersects(hArea) && a.getVRange().intersects(vArea)) {
				newElements.addAll(ImmutableSet.copyOf(a.getElementsForArea(hArea, vArea, hRange, vRange)));
			}
		}

		// The merged set is a Guava union view over the old selection and the new hits, so
		// elements already selected stay selected and nothing is toggled off.
		Set<E> oldElements = ((MultiAxisGraph<?, E>) graph).getSelectionProvider().getSelection();
		((MultiAxisGraph<?, E>) graph).getSelectionProvider().setSelection(Sets.union(oldElements, newElements));
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		int x = location.x - area.getClientArea().x;
		int y = location.y - area.getClientArea().y;

		// Marker size serves as the hit tolerance, letting a click land near an axis rather than
		// exactly on it.
		int tolearance = ((MultiAxisGraph<?, E>) graph).getProperties().getMarkerSize();

		Set<E> elements = Sets.newHashSet();
		for (SingleAxisPlottable<?, E> a : area.getConfiguredAxis()) {
			if (a.getHRange().contained(x, tolearance) && a.getVRange().contained(y, tolearance)) {
				elements.addAll(ImmutableSet.copyOf(a.getElementsForPosition(x, y, hRange, vRange)));
			}
		}

		((MultiAxisGraph<?, E>) graph).getSelectionProvider().setSelection(elements);
	}

	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		int x = location.x - area.getClientArea().x;
		int y = location.y - area.getClientArea().y;

		int tolearance = ((MultiAxisGraph<?, E>) graph).getProperties().getMarkerSize();

		Set<E> newElements = Sets.newHashSet();
		for (SingleAxisPlottable<?, E> a : area.getConfiguredAxis()) {
			if (a.getHRange().contained(x, tolearance) && a.getVRange().contained(y, tolearance)) {
				newElements.addAll(ImmutableSet.copyOf(a.getElementsForPosition(x, y, hRange, vRange)));
			}
		}

		Set<E> oldElements = ((MultiAxisGraph<?, E>) graph).getSelectionProvider().getSelection();

		// Point-adding toggles: hits that are already selected are removed and new hits are added,
		// giving the symmetric difference; e.g. old {a, b} and hits {b, c} give {a, c}.
		Set<E> deselected = Sets.intersection(oldElements, newElements);

		Set<E> union = Sets.union(oldElements, newElements);
		((MultiAxisGraph<?, E>) graph).getSelectionProvider().setSelection(Sets.difference(union, deselected));

	}

	/**
	 * Clears the selection by setting an empty immutable set rather than null.
	 */
	@Override
	protected void resetSelection() {
		((MultiAxisGraph<?, E>) graph).getSelectionProvider().setSelection(ImmutableSet.of());
	}
}
