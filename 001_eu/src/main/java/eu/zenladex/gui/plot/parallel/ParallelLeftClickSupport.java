package eu.zenladex.gui.plot.parallel;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * Support for handling a left-click on the data of a parallel graph.
 * <p>
 * This class parse the click and verifies which {@link ParallelAxis} was
 * clicked. For a correctly clicked {@link ParallelAxis} a
 * {@link OverlayShell} is obtained through the
 * {@link #createShell(ParallelAxis)} method.
 * </p>
 * 
 *
 */
public abstract class ParallelLeftClickSupport {

    private static final int LEFT_KEY = 1;

    /**
     * The shell opened for the last click. It is created by the
     * {@link #createShell(ParallelAxis)} method and is shown with
     * the position of the mouse when the left button is released. Not
     * <code>null</code> only when as shell is opened or has to be opened.
     */
    private OverlayShell currentShell;

    private final MouseListener listener = new MouseAdapter() {
        @Override
        public void mouseUp(final MouseEvent e) {
            // Every mouse-up closes the previous shell first, whatever the button, so at most one
            // shell is open.
            disposeShell();

            if (e.button != LEFT_KEY)
                return;

            Display display = canvas.getDisplay();
            // The cursor is mapped into canvas coordinates, not taken from the event position.
            Point loc = display.map(null, canvas, display.getCursorLocation());

            if (graph != null) {
                ParallelPlotArea<?, ?> plotArea = graph.getPlotArea();
                Rectangle clientArea = plotArea.getClientArea();
                int x = loc.x - clientArea.x;
                int y = loc.y - clientArea.y;
                // Null when the click misses every axis, in which case no shell opens.
                ParallelAxis<?, ?> activeAxis = plotArea.findAxisAt(x, y);
                if (activeAxis != null)
                    openShell(activeAxis);
            }
        }
    };

    private final ParallelGraph<?, ?> graph;
    private final Canvas canvas;

    /**
     * Creates a new instance of support that apply to a graph.
     * 
     * @param canvas
     *            the canvas that host the graph (used to get mouse
     *            position)
     * @param graph
     *            the graph
     * @param enabled
     *            if {@code true}, the clicks are parsed
     */
    public ParallelLeftClickSupport(final Canvas canvas, final ParallelGraph<?, ?> graph, final IBooleanReference enabled) {
        this.graph = graph;
        this.canvas = canvas;
        // The listener is added or removed whenever the enabled value changes; subscribeAndSync
        // also applies the current value at once.
        PropertyListeners.subscribeSome(e -> {
            if ((Boolean) e.getNewValue())
                canvas.addMouseListener(listener);
            else
                canvas.removeMouseListener(listener);
        }, graph, "value").subscribeAndSync(enabled);
    }

    /**
     * Opens a shell relative to the specified {@link ParallelAxis} to show the
     * plot.
     * 
     * @param activeAxis
     *            the last clicked {@link ParallelAxis}
     */
    private void openShell(final ParallelAxis<?, ?> activeAxis) {
        // Stored so the next mouse-up can dispose of it; createShell must not return null.
        currentShell = createShell(activeAxis);
        currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());
    }

    /**
     * Creates a new {@link OverlayShell} to the be shown at each click.
     *
     * @param activeAxis the axis clicked
     * @return the shell created
     */
    protected abstract OverlayShell createShell(ParallelAxis<?, ?> activeAxis);

    /**
     * Disposes the last created shell, if any.
     */
    private void disposeShell() {
        if (currentShell != null) {
            currentShell.dispose();
            currentShell = null;
        }
    }
}
