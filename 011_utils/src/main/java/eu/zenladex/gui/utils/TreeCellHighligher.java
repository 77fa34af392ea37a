package eu.zenladex.gui.utils;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;

/**
 * Marks the cell that has the keyboard focus in a tree navigated cell by cell: the focus cell is
 * painted in the selection colours, the rest of its row in the normal ones.
 */
class TreeCellHighligher extends FocusCellOwnerDrawHighlighter {

	/**
	 * Pass the viewer whose focus cell manager uses this highlighter.
	 */
	TreeCellHighligher(ColumnViewer viewer) {
		super(viewer);
	}

}
