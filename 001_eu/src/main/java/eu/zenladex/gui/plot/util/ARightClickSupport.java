/*
 * Gives the graph canvas a context menu whose contents are rebuilt each time it opens. Before the
 * menu appears, the listener maps the cursor into canvas coordinates and asks the subclass which
 * graph part is there. It then lets the subclass fill the menu for that part. A point with no
 * recognised part is treated as DATA.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.GraphPart;

import java.util.Optional;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

/**
 * This class gives right click context menu support for the parts of the given {@link IGraph} arg.
 */
public abstract class ARightClickSupport<T extends IGraph> {
	private final T graph;

	/**
	 * Runs on every menu opening, after the manager has removed the previous items.
	 */
	private final IMenuListener menuListener = new IMenuListener() {

		@Override
		public void menuAboutToShow(final IMenuManager manager) {
			final Canvas canvas = graph.getCanvas();
			final Display display = canvas.getDisplay();
			final Point loc = display.map(null, canvas, display.getCursorLocation());

			// Configure the menu before is visible
			ARightClickSupport.this.configure(manager, getClickedPart(loc).orElse(GraphPart.DATA));
		}
	};

	protected abstract Optional<GraphPart> getClickedPart(Point p);

	/**
	 * Receives an empty manager each time, so items added here do not build up across openings.
	 */
	protected abstract void configure(final IMenuManager manager, GraphPart part);

	protected ARightClickSupport(final T graph) {
		this.graph = graph;

		final Canvas canvas = graph.getCanvas();

		final MenuManager menuManager = new MenuManager();
		// With remove-all-when-shown set, the manager clears its items before every show, which
		// lets menuAboutToShow rebuild the menu for the part that was clicked.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(menuListener);
		final Menu menu = menuManager.createContextMenu(canvas);
		// The menu belongs to this canvas, so it opens only for right clicks on the graph.
		canvas.setMenu(menu);
	}

	protected final T getGraph() {
		return this.graph;
	}
}
