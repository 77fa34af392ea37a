/*
 * Lets the user zoom a 3D plot's domain with the keyboard, double clicks and the mouse wheel, and
 * step back through earlier zooms with Backspace. enabled() attaches the three listeners and the
 * crosshair cursor to the chart's AWT canvas, and disabled() removes them again. Every zoom route
 * ends in the static zoomView. It first pushes the current manual domain onto the history, then
 * scales the chosen axes about their centres and sets the result as the new manual domain.
 */
package eu.zenladex.gui.plot.xyz;

import eu.zenladex.gui.plot.GraphTool;
import eu.zenladex.gui.plot.xyz.utils.XYZZoomHistoryManager;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.rendering.canvas.CanvasAWT;

public class XYZZoomControllerTool extends GraphTool<AXYZGraph<?>> {
  /**
   * A factor above one widens each axis span, for example a span of 10 becomes 11. ZOOM_IN_FACTOR
   * is its reciprocal, so one step in after one step out gives back the span up to float rounding.
   */
  public final static float ZOOM_OUT_FACTOR = 1.1f;
  public final static float ZOOM_IN_FACTOR = 1/1.1f;

  private final CanvasAWT canvas;
  private final XYZZoomHistoryManager history;
  private final Cursor cursorEnabled = getCursorEnabled();
  private final Cursor cursorDisabled = safeGetCursorDisabled();

  protected Cursor getCursorEnabled() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }

  protected Cursor getCursorDisabled() {
    return Cursor.getDefaultCursor();
  }

  /**
   * Falls back to the default cursor when an override returns null, so disabled() always has a
   * cursor to set.
   */
  private Cursor safeGetCursorDisabled() {
    Cursor cursor = getCursorDisabled();
    if (cursor == null) {
      cursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }
    return cursor;
  }

  private final KeyListener keyController = new KeyListener() {
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
      // Ctrl with '+' zooms in by 0.9, a slightly stronger shrink than ZOOM_IN_FACTOR, which is
      // about 0.909.
      if (e.isControlDown()) {
        char keyChart = e.getKeyChar();
        int keyCode = e.getKeyCode();
        if (keyChart == '-' || keyCode == KeyEvent.VK_MINUS) {
          zoomView(ZOOM_OUT_FACTOR, true, true);
        } else if (keyChart == '+' || keyCode == KeyEvent.VK_PLUS) {
          zoomView(0.9f, true, true);
        }
      }
      // Backspace is checked whether or not Ctrl is held. It is consumed only when a history
      // exists.
      int keyCode = e.getKeyCode();
      if (keyCode == KeyEvent.VK_BACK_SPACE && history != null) {
        history.goBack();
        e.consume();
      }
    }
  };
  private final MouseListener mouseListener = new MouseAdapter() {
    @Override
    public void mouseClicked(MouseEvent e) {
      // Only even click counts zoom, so a double click zooms but a triple click does not. Ctrl
      // reverses the direction.
      if (e.getClickCount() % 2 == 0) {
        if (e.isControlDown()) {
          zoomView(ZOOM_OUT_FACTOR, true, true);
        } else {
          zoomView(ZOOM_IN_FACTOR, true, true);
        }
      }
    }
  };
  private final MouseWheelListener mouseWheelListener = new MouseWheelListener() {
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
      // The factor is 1 + rotation/10: one notch of +1 gives 1.1 (out) and -1 gives 0.9 (in). Alt
      // limits the zoom to Z and Ctrl limits it to X and Y. Alt is tested first, so Alt+Ctrl zooms
      // Z only.
      if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0) {
        zoomView(1 + e.getWheelRotation() / 10f, false, true);
      } else if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
        zoomView(1 + e.getWheelRotation() / 10f, true, false);
      } else {
        zoomView(1 + e.getWheelRotation() / 10f, true, true);
      }
    }
  };

  public XYZZoomControllerTool(AXYZGraph<?> graph, XYZZoomHistoryManager history) {
    super(graph);
    this.history = history;
    // The chart's canvas must be a CanvasAWT or this cast fails at construction.
    this.canvas = (CanvasAWT) graph.jzyChart.getCanvas();
  }

  @Override
  public void enabled() {
    canvas.addKeyListener(keyController);
    canvas.addMouseWheelListener(mouseWheelListener);
    canvas.addMouseListener(mouseListener);
    if (cursorEnabled != null) {
      canvas.setCursor(cursorEnabled);
    }
  }

  @Override
  public void disabled() {
    canvas.removeKeyListener(keyController);
    canvas.removeMouseWheelListener(mouseWheelListener);
    canvas.removeMouseListener(mouseListener);
    // The disabled cursor is set back only when an enabled cursor exists.
    if (cursorEnabled != null) {
      canvas.setCursor(cursorDisabled);
    }
  }

  protected void zoomView(float factor, boolean zoomXY, boolean zoomZ) {
    zoomView(factor, zoomXY, zoomZ, history, graph);
  }

  /**
   * The box is copied from the displayed domain, so any axis that is not zoomed keeps its current
   * bounds. The history receives the manual domain as it was before this change.
   */
  public static void zoomView(float factor, boolean zoomXY, boolean zoomZ,
      XYZZoomHistoryManager history, AXYZGraph<?> graph) {
    history.push(graph.getManualDomain());
    BoundingBox3d b = new BoundingBox3d(graph.getDomain());
    if (zoomXY) {
      float xMin = b.getXmin();
      float xMax = b.getXmax();
      b.setXmin(zoomMin(factor, xMin, xMax));
      b.setXmax(zoomMax(factor, xMin, xMax));
      float yMin = b.getYmin();
      float yMax = b.getYmax();
      b.setYmin(zoomMin(factor, yMin, yMax));
      b.setYmax(zoomMax(factor, yMin, yMax));
    }
    if (zoomZ) {
      float zMin = b.getZmin();
      float zMax = b.getZmax();
      b.setZmin(zoomMin(factor, zMin, zMax));
      b.setZmax(zoomMax(factor, zMin, zMax));
    }
    graph.setManualDomain(b);
  }

  /**
   * The new bound is c + (min - c) * factor, where c is the centre. For min 0, max 10 and factor
   * 1.1, c = 5, giving -0.5 here and 10.5 from zoomMax. A span below the tiny threshold, which
   * includes zero or inverted spans, is returned unchanged.
   */
  private static float zoomMin(float factor, float min, float max) {
    if (max - min < 1.401298464324817e-44) {
      return min;
    } else {
      float center = (min + max) / 2;
      return center + (min - center) * factor;
    }
  }

  private static float zoomMax(float factor, float min, float max) {
    if (max - min < 1.401298464324817e-44) {
      return max;
    } else {
      float center = (min + max) / 2;
      return center + (max - center) * factor;
    }
  }
}
