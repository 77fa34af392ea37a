/*
 * Stand-in for org.jzy3d.chart.SWTChart (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use. No 3D renderer is rebuilt: the chart shows
 * the view's simple projection on a plain SWT canvas (see View).
 */
package org.jzy3d.chart;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.util.texture.TextureData;

import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.jzy3d.chart.factories.SWTChartComponentFactory;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;

/**
 * A chart on an SWT canvas created in the factory's parent composite.
 */
public class SWTChart extends Chart {

	private final CanvasSWT canvas;

	public SWTChart(final SWTChartComponentFactory factory, final Quality quality) {
		this(factory, quality, new Scene(), new CanvasSWT(factory.getParent(), SWT.NONE));
	}

	private SWTChart(final SWTChartComponentFactory factory, final Quality quality, final Scene scene,
			final CanvasSWT canvas) {
		super(scene, factory.newView(scene, canvas, quality));
		this.canvas = canvas;
		canvas.setView(getView());
	}

	public CanvasSWT getCanvas() {
		return this.canvas;
	}

	/**
	 * Renders the chart at the canvas size. Must run on the display thread.
	 *
	 * @return the frame as tightly packed RGB bytes, bottom row first (as GL reads pixels back), or
	 *         null when the canvas is disposed
	 */
	public TextureData screenshot() {
		if (this.canvas.isDisposed())
			return null;
		final int width = Math.max(1, this.canvas.getRendererWidth());
		final int height = Math.max(1, this.canvas.getRendererHeight());

		final ImageData data;
		final Image image = new Image(this.canvas.getDisplay(), width, height);
		try {
			final GC gc = new GC(image);
			try {
				getView().paint(gc, width, height);
			} finally {
				gc.dispose();
			}
			data = image.getImageData();
		} finally {
			image.dispose();
		}

		final ByteBuffer buffer = ByteBuffer.allocate(width * height * 3);
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				final RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				buffer.put((byte) rgb.red).put((byte) rgb.green).put((byte) rgb.blue);
			}
		}
		buffer.rewind();
		return new TextureData(null, GL.GL_RGB, width, height, 0, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, false, false, false,
				buffer, null);
	}

	/** Disposes the canvas, unless that is done already. */
	@Override
	public void dispose() {
		if (!this.canvas.isDisposed())
			this.canvas.dispose();
	}
}
