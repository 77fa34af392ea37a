/*
 * Attaches a context menu to a canvas and rebuilds its items each time it opens. Just before the
 * menu shows, the cursor position is mapped into canvas coordinates and hit-tested against the
 * optional graph figure. If the figure found exposes a GraphPart, that part is passed to the
 * subclass's configure method, together with the empty menu manager; otherwise the part is null.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.GraphPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public abstract class RightClickSupport {

	private final IMenuListener menuListener = new IMenuListener() {

		@Override
		public void menuAboutToShow(final IMenuManager manager) {
			final Display display = canvas.getDisplay();
			// The cursor location is in display coordinates; mapping to the canvas is needed
			// before hit-testing the figure tree.
			final Point loc = display.map(null, canvas, display.getCursorLocation());

			GraphPart activePart = null;
			if (graph != null) {
				final IFigure f = graph.findFigureAt(loc.x, loc.y);
				// Only the figure returned at the point is checked, not its parents, so a hit on a
				// child that does not expose a part yields null.
				if (f instanceof GraphPart.Exposer) {
					activePart = ((GraphPart.Exposer) f).getGraphPart();
				}
			}

			RightClickSupport.this.configure(manager, activePart);
		}
	};

	private final IFigure graph;
	private final Canvas canvas;
	private final Menu menu;

	/** @param graph could be null */
	public RightClickSupport(final Canvas canvas, final IFigure graph) {
		this.graph = graph;
		this.canvas = canvas;

		final MenuManager menuManager = new MenuManager();
		// Clearing the items before each show means configure must add the full item set every
		// time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(menuListener);
		menu = menuManager.createContextMenu(canvas);

		canvas.setMenu(menu);
	}

	/**
	 * 
	 * @param manager
	 * @param activePart
	 *            could be null
	 */
	protected abstract void configure(IMenuManager manager, GraphPart activePart);

}
