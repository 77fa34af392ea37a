/*
 * Zooms a graph's plot area from a dragged selection, the mouse wheel, double clicks, and Ctrl
 * with + or -. Each gesture becomes a pixel rectangle handed to the subclass's zoom(selection,
 * clientArea). Before selection, key, wheel and double-click zooms, the status from getStatus is
 * pushed onto the optional history so Backspace can step back; Escape calls reset. Ctrl and Shift
 * are tracked as flags by keyListener and read by the other listeners to pick the direction and
 * axes. Dragging outside the plot area during a selection zooms to a rectangle that reaches a few
 * pixels past the edge on that side, once per drag event.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

public abstract class GraphZoomTool extends MouseSelectionTool {

    /**
     * Each step moves each edge by 10% of the current size, so the view is 20% smaller on zoom in
     * and 20% larger on zoom out.
     */
    private static final float ZOOM_FACTOR = 0.10F;

    /**
     * May be null; then no status is pushed and Backspace is left unconsumed.
     */
    private final RangeHistoryManager zoomHistory;

    public GraphZoomTool(GraphFigure graph, RangeHistoryManager zoomHistory) {
        super(graph);
        this.zoomHistory = zoomHistory;
    }

    @Override
    public void enabled() {
        super.enabled();
        graph.addKeyListener(keyListener);
        graph.addKeyListener(keyZoomListener);
        graph.addMouseListener(mouseListener);
        graph.addMouseMotionListener(mouseMotionListener);
        // Keys, clicks and motion come through the graph figure, but wheel events come from the
        // SWT canvas.
        graph.getCanvas().addMouseWheelListener(mouseWheelListener);
    }

    @Override
    public void disabled() {
        super.disabled();
        graph.removeKeyListener(keyListener);
        graph.removeKeyListener(keyZoomListener);
        graph.removeMouseListener(mouseListener);
        graph.removeMouseMotionListener(mouseMotionListener);
        graph.getCanvas().removeMouseWheelListener(mouseWheelListener);
    }

    /**
     * Kept separate from rectangle so zoom(selection) can fill the client area without overwriting
     * the selection that zoomIn and zoomOut build in rectangle.
     */
    private final Rectangle clientArea = new Rectangle();

    @Override
    protected void perform(Rectangle selection) {
        // The status is pushed before zooming so going back restores the view shown before this
        // selection.
        if (zoomHistory != null) {
            zoomHistory.push(getStatus());
        }
        zoom(selection);
    }

    private final KeyListener keyZoomListener = new KeyListener.Stub() {

        @Override
        public void keyPressed(org.eclipse.draw2d.KeyEvent ke) {
            // Needs the Ctrl flag set by keyListener; both zooms are centred on the client area
            // because p is null.
            if (ctrlPressed) {
                if (ke.keycode == SWT.KEYPAD_ADD || ke.character == '+') {
                    ke.consume();
                    zoomIn(null);
                }
                if (ke.keycode == SWT.KEYPAD_SUBTRACT || ke.character == '-') {
                    ke.consume();
                    zoomOut(null);
                }
            }
        }

    };

    private final MouseWheelListener mouseWheelListener = new MouseWheelListener() {

        @Override
        public void mouseScrolled(MouseEvent e) {
            Point location = new Point(e.x, e.y);
            if (inPlotarea(location)) {
                // A count of 0 counts as upward. With no modifier both axes zoom; otherwise Ctrl
                // selects the horizontal axis and Shift the vertical one, and both together zoom
                // both axes.
                if (e.count >= 0) { // VERS LE HAUT
                    if (!ctrlPressed && !shiftPressed) {
                        zoomIn(null);
                    } else {
                        zoomIn(null, ctrlPressed, shiftPressed);
                    }
                } else { // BOTTOM (e.count < 0)
                    if (!ctrlPressed && !shiftPressed) {
                        zoomOut(null);
                    } else {
                        zoomOut(null, ctrlPressed, shiftPressed);
                    }
                }
            }
        }
    };

    private final MouseListener mouseListener = new MouseListener.Stub() {

        @Override
        public void mouseDoubleClicked(org.eclipse.draw2d.MouseEvent me) {
            // A left double click zooms in around the click point, or out with Ctrl held.
            if (me.button == 1 && inPlotarea(me)) {
                // LEFT CLICK
                if (ctrlPressed) {
                    zoomOut(me.getLocation());
                    me.consume();
                } else {
                    zoomIn(me.getLocation());
                    me.consume();
                }
            }
        }
    };

    private final MouseMotionListener mouseMotionListener = new MouseMotionListener.Stub() {

        // Pixels added, per drag event, on the side the pointer left.
        private final int SPEED = 5;

        private final Rectangle rectangle = new Rectangle();

        @Override
        public void mouseDragged(org.eclipse.draw2d.MouseEvent me) {
            // Only acts during a selection started by the superclass; drags inside the plot area
            // are left to the normal selection rectangle.
            if (getStart() == null) {
                return;
            }
            if (inPlotarea(me)) {
                return;
            }
            int x = me.x;
            int y = me.y;
            // Starts from the figure bounds and extends them by SPEED toward the pointer; e.g.
            // bounds with x 50 and width 400 and a pointer left of 50 give x 45 and width 405.
            // Unlike the other zooms, nothing is pushed onto the history.
            Rectangle ca = rectangle.setBounds(plotArea.getBounds());
            boolean changed = false;
            if (x < ca.x) {
                changed = true;
                ca.x -= SPEED;
                ca.width += SPEED;
            } else if (x > ca.right()) {
                changed = true;
                ca.width += SPEED;
            }
            if (y < ca.y) {
                changed = true;
                ca.y -= SPEED;
                ca.height += SPEED;
            } else if (y > ca.bottom()) {
                changed = true;
                ca.height += SPEED;
            }
            if (changed) {
                zoom(ca);
            }
        }
    };

    private boolean ctrlPressed = false;

    private boolean shiftPressed = false;

    /**
     * This is the only listener that updates ctrlPressed and shiftPressed.
     */
    private final KeyListener keyListener = new KeyListener() {

        @Override
        public void keyPressed(KeyEvent ke) {
            switch (ke.keycode) {
            case SWT.CONTROL:
                ctrlPressed = true;
                ke.consume();
                break;
            case SWT.SHIFT:
                shiftPressed = true;
                ke.consume();
                break;
            // Backspace is consumed only when a history exists.
            case SWT.BS:
                if (zoomHistory != null) {
                    zoomHistory.goBack();
                    ke.consume();
                }
                break;
            case SWT.ESC:
                reset();
                ke.consume();
                break;
            default:
                break;
            }
        }

        @Override
        public void keyReleased(KeyEvent ke) {
            switch (ke.keycode) {
            case SWT.CONTROL:
                ctrlPressed = false;
                ke.consume();
                break;
            case SWT.SHIFT:
                shiftPressed = false;
                ke.consume();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Scratch rectangle that zoomIn and zoomOut fill with the client area and then pass to zoom as
     * the selection.
     */
    private final Rectangle rectangle = new Rectangle();

    public void zoomIn(Point p) {
        zoomIn(p, true, true);
    }

    private void zoomIn(Point p, boolean zoomX, boolean zoomY) {
        Rectangle r = plotArea.getClientArea(rectangle);
        Point c = r.getCenter();
        if (p == null) {
            p = c;
        }

        if (zoomX) {
            // Example: width 200 gives shrink 20, width 160; diff clamped to [0, 40] moves the
            // window toward p without going past the old edges.
            int shrink = (int) (r.width * ZOOM_FACTOR);
            // With x 0 and width 200, a centred pointer gives diff 20 and a window 20..180, while
            // a pointer at 150 gives diff 70, clamped to 40, and a window 40..200 flush with the
            // old right edge.
            int diff = p.x - c.x + shrink;
            if (diff < 0) {
                diff = 0;
            } else if (diff > 2 * shrink) {
                diff = 2 * shrink;
            }
            r.x += diff;
            r.width -= 2 * shrink;
        }

        if (zoomY) {
            // Same rule on the vertical axis; a client area under 10 pixels high gives shrink 0
            // and leaves that axis unchanged.
            int shrink = (int) (r.height * ZOOM_FACTOR);
            int diff = p.y - c.y + shrink;
            if (diff < 0) {
                diff = 0;
            } else if (diff > 2 * shrink) {
                diff = 2 * shrink;
            }

            r.y += diff;
            r.height -= 2 * shrink;
        }
        // Pushed after the rectangle is computed but before zoom changes the ranges, so the
        // history holds the previous view.
        if (zoomHistory != null) {
            zoomHistory.push(getStatus());
        }
        zoom(r);
    }

    public void zoomOut(Point p) {
        zoomOut(p, true, true);
    }

    private final void zoomOut(Point p, boolean zoomX, boolean zoomY) {
        Rectangle r = plotArea.getClientArea(rectangle);
        Point c = r.getCenter();
        if (p == null) {
            p = c;
        }

        if (zoomX) {
            int shrink = (int) (r.width * ZOOM_FACTOR);
            // The window grows by 2*shrink and its left edge moves at most shrink either way. With
            // x 0 and width 200, shrink is 20: a centred pointer gives diff -20 and a window
            // -20..220, and a pointer at 150 gives diff 30, clamped to 20, and a window 20..260.
            int diff = p.x - c.x - shrink;
            if (diff < -shrink) {
                diff = -shrink;
            } else if (diff > shrink) {
                diff = shrink;
            }
            r.x += diff;
            r.width += 2 * shrink;
        }

        if (zoomY) {
            int shrink = (int) (r.height * ZOOM_FACTOR);
            // Same clamp on the vertical axis, using the height as it was before the horizontal
            // step.
            int diff = p.y - c.y - shrink;
            if (diff < -shrink) {
                diff = -shrink;
            } else if (diff > shrink) {
                diff = shrink;
            }
            r.y += diff;
            r.height += 2 * shrink;
        }
        if (zoomHistory != null) {
            zoomHistory.push(getStatus());
        }
        zoom(r);
    }

    private void zoom(Rectangle selection) {
        zoom(selection, plotArea.getClientArea(clientArea));
    }

    /**
     * Implemented by subclasses; called with the target pixel rectangle and the current plot
     * client area.
     */
    protected abstract void zoom(Rectangle selection, Rectangle clientArea);

    /**
     * The snapshot pushed onto the history before each zoom that records one.
     */
    protected abstract ImmutableSet<RangeStatus<?>> getStatus();

    /**
     * Records rangeManager's value range between two pixel positions, converting each one through
     * the manager's converter over its domain and pxRange. The first call for a manager wins:
     * later calls for a manager already in builder are ignored, and a manager with a null domain
     * adds nothing.
     */
    protected static void saveRangeStatus(final RangeStatus.Builder builder,
            final IRangeManager<DoubleRange, ? extends ConverterCont> rangeManager, final IntRange pxRange,
            int startPx, int endPx) {
        if (builder.contains(rangeManager)) {
            return;
        }
        DoubleRange domain = rangeManager.getDomain();
        ConverterCont converter = rangeManager.getConverter();
        if (domain != null) {
            double start = converter.pixelToValue(domain, startPx, pxRange);
            double end = converter.pixelToValue(domain, endPx, pxRange);
            builder.add(rangeManager, new DoubleRange(start, end));
        }
    }
}
