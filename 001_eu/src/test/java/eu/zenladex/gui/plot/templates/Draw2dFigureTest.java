/*
 * Before each test a 200 by 100 shell holding one canvas is opened, and it is disposed after. The
 * first test lets a LightweightSystem lay out a Root with a red-line child, prints the canvas into
 * an Image and samples pixels to check placement and clipping. The second feeds synthetic SWT
 * mouse and key events to the canvas and compares the listener calls, recorded in order, with the
 * expected routing.
 */
package eu.zenladex.gui.plot.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The draw2d replacement the plots are drawn with: figures laid out in a canvas paint through an SWT GC, and
 * receive the canvas input. Needs a display (xvfb-run in CI).
 */
class Draw2dFigureTest {

	private Display display;
	private Shell shell;
	private Canvas canvas;

	/** Root figure laying out one child in its right half. */
	private static final class Root extends Figure {
		final Figure child;

		Root(final Figure child) {
			this.child = child;
			// The key listener is on the root, so the root has to be able to take keyboard focus
			// for the key event in the second test to reach it.
			setFocusTraversable(true);
			add(child);
		}

		@Override
		protected void layout() {
			final Rectangle c = getClientArea();
			// The child gets the right half: for a client area w wide it starts at w / 2 and is w
			// / 2 wide.
			child.setBounds(new Rectangle(c.x + c.width / 2, c.y, c.width / 2, c.height));
		}
	}

	@BeforeEach
	void open() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		canvas = new Canvas(shell, SWT.NONE);
		// Sized before opening so the canvas has its final client area when the figures are laid
		// out and printed.
		shell.setSize(200, 100);
		shell.open();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void figurePaintsItsLineIntoTheCanvasImage() {
		final Figure line = new Figure() {
			@Override
			protected void paintFigure(final Graphics g) {
				g.setForegroundColor(display.getSystemColor(SWT.COLOR_RED));
				g.setLineWidth(3);
				// drawn in the figure's bounds, plus a stroke leaving them that the clipping must cut
				g.drawLine(bounds.x, bounds.y + 10, bounds.right(), bounds.y + 10);
				// This stroke starts 50 pixels left of the figure, so its part in the left half
				// must be removed by clipping.
				g.drawLine(bounds.x - 50, bounds.y + 40, bounds.right(), bounds.y + 40);
			}
		};
		final LightweightSystem lws = new LightweightSystem(canvas);
		lws.setContents(new Root(line));
		final org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();

		// Same size as the canvas client area, so image pixels use canvas coordinates.
		final Image image = new Image(display, area.width, area.height);
		final GC gc = new GC(image);
		try {
			// print paints the canvas, with the figures of the lightweight system, into the
			// image's GC.
			canvas.print(gc);
			final ImageData data = image.getImageData();
			final RGB red = new RGB(255, 0, 0);
			final int half = area.width / 2;
			// the line lies in the right half, where the layout put the figure
			assertEquals(red, rgb(data, half + 20, 10));
			// Five pixels from the right edge, on the stroke at y 40.
			assertEquals(red, rgb(data, area.width - 5, 40));
			assertNotEquals(red, rgb(data, half - 20, 10));
			// clipped to the figure's bounds
			assertNotEquals(red, rgb(data, half - 20, 40));
			// With a line width of 3 the strokes cover about rows 9 to 11 and 39 to 41, so row 25
			// lies between them.
			assertNotEquals(red, rgb(data, half + 20, 25));
		} finally {
			// The GC draws on the image, so it is disposed first.
			gc.dispose();
			image.dispose();
		}
	}

	@Test
	void mouseGoesToTheFigureUnderTheCursorAndKeysToTheFocusedOne() {
		final List<String> events = new ArrayList<>();
		final Figure child = new Figure();
		child.addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(final MouseEvent me) {
				events.add("child pressed " + me.x);
				// Consuming the press makes the child capture the mouse until the release.
				me.consume();
			}

			@Override
			public void mouseReleased(final MouseEvent me) {
				events.add("child released " + me.x);
			}
		});
		final Root root = new Root(child);
		root.addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseDragged(final MouseEvent me) {
				events.add("root dragged");
			}

			@Override
			public void mouseMoved(final MouseEvent me) {
				events.add("root moved " + me.x);
			}
		});
		root.addKeyListener(new KeyListener.Stub() {
			@Override
			public void keyPressed(final KeyEvent ke) {
				events.add("root key " + ke.character);
			}
		});
		final LightweightSystem lws = new LightweightSystem(canvas);
		lws.setContents(root);
		// the layout runs from the event loop
		while (display.readAndDispatch()) {
			// dispatch
		}
		final int half = canvas.getClientArea().width / 2;

		// x 10 is in the left half, over the root only, which records "root moved 10".
		send(SWT.MouseMove, 10, 5, 0, 0);
		// pressed on the child, which consumes it and so keeps the mouse until the release
		send(SWT.MouseDown, half + 10, 5, 1, 0);
		// While the child holds the capture this drag goes to it, and it has no motion listener,
		// so no "root dragged" is recorded.
		send(SWT.MouseMove, 10, 5, 0, SWT.BUTTON1);
		// The release is outside the child but still reaches it, giving "child released 10".
		send(SWT.MouseUp, 10, 5, 1, SWT.BUTTON1);
		final Event key = new Event();
		key.character = 'z';
		canvas.notifyListeners(SWT.KeyDown, key);

		// The entries appear in event order; the key press is recorded last, by the root.
		assertEquals(List.of("root moved 10", "child pressed " + (half + 10), "child released 10", "root key z"), events);
	}

	private void send(final int type, final int x, final int y, final int button, final int stateMask) {
		final Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = button;
		e.stateMask = stateMask;
		// notifyListeners delivers the event at once to the canvas listeners, among them the
		// lightweight system's, without going through the event queue.
		canvas.notifyListeners(type, e);
	}

	private static RGB rgb(final ImageData data, final int x, final int y) {
		// getPixel gives a palette-dependent value; the palette maps it to an RGB for both direct
		// and indexed image data.
		return data.palette.getRGB(data.getPixel(x, y));
	}
}
