/*
 * Stand-in for org.jzy3d.plot3d.rendering.canvas.CanvasSWT (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use. No 3D renderer
 * is rebuilt: this is a plain SWT canvas on which the view paints a simple projection of the scene
 * (see View).
 */
package org.jzy3d.plot3d.rendering.canvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * SWT canvas showing a view.
 */
public class CanvasSWT extends Canvas implements ICanvas {

	private View view;

	public CanvasSWT(final Composite parent, final int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		addPaintListener(e -> {
			if (this.view != null) {
				final Rectangle area = getClientArea();
				this.view.paint(e.gc, area.width, area.height);
			}
		});
	}

	/** Sets the view painted by this canvas. */
	public void setView(final View view) {
		this.view = view;
	}

	@Override
	public View getView() {
		return this.view;
	}

	/** @return height of the drawing surface, in pixels */
	public int getSurfaceHeight() {
		return getClientArea().height;
	}

	@Override
	public int getRendererWidth() {
		return getClientArea().width;
	}

	@Override
	public int getRendererHeight() {
		return getClientArea().height;
	}

	/** Redraws the canvas; from a thread other than the display's, the redraw is posted to it. */
	@Override
	public void forceRepaint() {
		if (isDisposed())
			return;
		final Display display = getDisplay();
		if (display.getThread() == Thread.currentThread())
			redraw();
		else
			display.asyncExec(() -> {
				if (!isDisposed())
					redraw();
			});
	}
}
