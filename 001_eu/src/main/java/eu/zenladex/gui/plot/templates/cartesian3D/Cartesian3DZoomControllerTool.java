package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.templates.GraphTool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Cursor;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;

/** Controls the canvas control to allow the zoom. */
public class Cartesian3DZoomControllerTool extends GraphTool<Cartesian3DGraph> {
	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_CROSS);
	}
	
	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}
	
	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if(cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}
	
	/** Percentage of 10% zoom on double mouse click */
	public static final float ZOOM_OUT_FACTOR = 1.1f;
	/** 1/ZOOM_OUT_FACTOR but it's more readable this way */
	public static final float ZOOM_IN_FACTOR = 1 / ZOOM_OUT_FACTOR;
	
	private final CanvasSWT canvas;
	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();
	private final Cartesian3DZoomHistoryManager history;
	
	/** Controller on the keys */
	private final KeyListener keyController = new KeyAdapter() {
		@Override
		public void keyPressed(final KeyEvent e) {
			
			if((e.stateMask & SWT.CTRL) != 0) {
				// Match either the typed character or the keypad key.
				char keyChar = e.character;
				int keyCode = e.keyCode;
				if(keyChar == '-' || keyCode == SWT.KEYPAD_SUBTRACT) {
					zoomView(ZOOM_OUT_FACTOR, true, true);
				} else if(keyChar == '+' || keyCode == SWT.KEYPAD_ADD) {
					// 0.9 is close to but not the same as ZOOM_IN_FACTOR (about 0.909), so
					// keyboard zoom in is not the exact inverse of zoom out.
					zoomView(0.9f, true, true);
				}
			}
			// Checked even when Ctrl is held.
			if(e.character == SWT.BS && history != null) {
				history.goBack();
				e.doit = false;
			}
		}
	};
	
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDoubleClick(final MouseEvent e) {
			if((e.stateMask & SWT.CTRL) != 0) {
				// Ctrl+double-click zooms out 10%, plain double-click zooms in by the inverse.
				zoomView(ZOOM_OUT_FACTOR, true, true);
			} else {
				zoomView(ZOOM_IN_FACTOR, true, true);
			}
		}
	};
	
	private final MouseWheelListener mouseWheelListener = new MouseWheelListener() {
		@Override
		public void mouseScrolled(MouseEvent e) {
			if((e.stateMask & SWT.ALT) != 0) {
				// zoom on Z only if alt is pressed
				zoomView(1f + (-e.count / 20f), false, true);
			} else if((e.stateMask & SWT.CTRL) != 0) {
				// zoom on X/Y only if ctrl is pressed
				zoomView(1f + (-e.count / 20f), true, false);
			} else {
				// zoom on X, Y and Z if simple wheel
				zoomView(1f + (-e.count / 20f), true, true);
			}
		}
	};
	
	public Cartesian3DZoomControllerTool(Cartesian3DGraph graph, Cartesian3DZoomHistoryManager history) {
		super(graph);
		this.history = history;
		this.canvas = graph.jzyChart.getCanvas();
	}
	
	@Override
	public void enabled() {
		canvas.addKeyListener(keyController);
		canvas.addMouseWheelListener(mouseWheelListener);
		canvas.addMouseListener(mouseListener);
		if(cursorEnabled != null)
			canvas.setCursor(cursorEnabled);
	}
	
	@Override
	public void disabled() {
		canvas.removeKeyListener(keyController);
		canvas.removeMouseWheelListener(mouseWheelListener);
		canvas.removeMouseListener(mouseListener);
		if(cursorEnabled != null)
			canvas.setCursor(cursorDisabled);
	}
	
	/**
	 * Zoom Chart by the given factor
	 * 
	 * @param factor zoom factor > 1 means zoom out, zoom in otherwise
	 * @param zoomXY if true, zoom should be applied on XY
	 * @param zoomZ if true, zoom should be applied on Z
	 */
	protected void zoomView(float factor, boolean zoomXY, boolean zoomZ) {
		zoomView(factor, zoomXY, zoomZ, history, graph);
	}
	
	public static void zoomView(float factor, boolean zoomXY, boolean zoomZ, Cartesian3DZoomHistoryManager history, Cartesian3DGraph graph) {
		// The domain before the zoom is pushed so backspace can undo it; history must not be null
		// here.
		history.push(graph.getManualDomain());
		BoundingBox3d b = new BoundingBox3d(graph.getDomain());
		if(zoomXY) {
			float xMin = b.getXmin();
			float xMax = b.getXmax();
			b.setXmin(zoomMin(factor, xMin, xMax));
			b.setXmax(zoomMax(factor, xMin, xMax));
			
			float yMin = b.getYmin();
			float yMax = b.getYmax();
			b.setYmin(zoomMin(factor, yMin, yMax));
			b.setYmax(zoomMax(factor, yMin, yMax));
		}
		if(zoomZ) {
			float zMin = b.getZmin();
			float zMax = b.getZmax();
			b.setZmin(zoomMin(factor, zMin, zMax));
			b.setZmax(zoomMax(factor, zMin, zMax));
		}
		graph.setManualDomain(b);
	}
	
	private static float zoomMin(float factor, float min, float max) {
		// A span of almost zero is left as is; scaling it would not make it usable.
		if(max - min < 10.0 * Float.MIN_VALUE) {
			return min;
		}
		
		float center = (min + max) / 2f;
		// Scales around the center: min 0, max 10, factor 1.1 gives -0.5.
		return center + (min - center) * factor;
	}
	
	private static float zoomMax(float factor, float min, float max) {
		if(max - min < 10.0 * Float.MIN_VALUE) {
			return max;
		}
		
		float center = (min + max) / 2f;
		// Same example as zoomMin: max 10 becomes 10.5.
		return center + (max - center) * factor;
	}
}
